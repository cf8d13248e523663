/*
 * Applies a task's retroalimentation rules, which write values captured in sections back into
 * entities. executeRetroalimentations parses the task's JSON rule list once and keeps the rules
 * marked for mobile whose execution moment matches the requested one. For each kept rule it builds
 * an entity handler through the factory and triggers one rollback before the first handled rule.
 * It then dispatches to insert, update or insert-or-update. Updates walk every field mapping
 * between the handler's start and end hooks, and any exception is reported to Crashlytics and ends
 * the run.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.retroalimentation.Retroalimentation;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationFields;

import java.lang.reflect.Type;
import java.util.List;

public class RetroalimentationService {

    public final Context context;

    /**
     * Cached parsed rules; filled only while null, so later calls on this instance reuse the first
     * parsed list whatever task they receive.
     */
    public List<Retroalimentation> retroalimentations;
    /**
     * Copied onto every entity handler created in executeRetroalimentations.
     */
    public boolean runningFromSectionValueExpressions;

    public RetroalimentationService(Context context) {
        this.context = context;
    }

    /**
     * Inserts only for custom entity entries; for other entities an insert rule does nothing. When
     * the rule says custom entity entry, the handler must be a CustomEntityEntryRetroalimentation
     * or the cast throws.
     */
    public void doInsertOperationOnCustomEntityEntry(Retroalimentation retroalimentation, ActivityHistorical currentActivityHistorical,
                                                     EntityRetroalimentation entityRetroalimentation) {
        if (retroalimentation.isEntityCustomEntityEntry()) {
            CustomEntityEntryRetroalimentation cer = ((CustomEntityEntryRetroalimentation) entityRetroalimentation);
            cer.insertCustomEntityEntry(currentActivityHistorical);
        }
    }

    public void doInsertOrUpdateOperationOnCustomEntityEntry(Retroalimentation retroalimentation, ActivityHistorical currentActivityHistorical,
                                                             EntityRetroalimentation entityRetroalimentation) {
        if (retroalimentation.isEntityCustomEntityEntry()) {

            CustomEntityEntryRetroalimentation cer = ((CustomEntityEntryRetroalimentation) entityRetroalimentation);

            // Loads the matching entries once here, which is why the update below passes false and
            // does not reload them.
            cer.loadCustomEntityEntriesToBeUpdated(currentActivityHistorical, true);

            // Records found by the load are updated first, then any records the handler still
            // marks for insertion are inserted.
            if (cer.thereAreRecordsToBeUpdated()) {
                this.doUpdateOperation(retroalimentation, currentActivityHistorical, entityRetroalimentation, false);
            }

            if (cer.thereAreRecordsToBeInsertedAfterUpdateOperation()) {
                this.doInsertOperationOnCustomEntityEntry(retroalimentation, currentActivityHistorical, entityRetroalimentation);
            }
        }
    }

    /**
     * Does nothing for a null handler. The flag lets a caller that already loaded custom entries
     * skip reloading them.
     */
    public void doUpdateOperation(Retroalimentation retroalimentation, ActivityHistorical currentActivityHistorical,
                                  EntityRetroalimentation entityRetroalimentation, boolean loadCustomEntityEntries) {

        if (entityRetroalimentation != null) {

            if (loadCustomEntityEntries && retroalimentation.isEntityCustomEntityEntry()) {
                ((CustomEntityEntryRetroalimentation) entityRetroalimentation).loadCustomEntityEntriesToBeUpdated(currentActivityHistorical, false);
            }

            List<RetroalimentationFields> retroalimentationFields = retroalimentation.getRetroalimentationFields();

            // The start and end hooks bracket the field loop so a handler can batch its work; for
            // example, the task handler saves the task once in its end hook.
            entityRetroalimentation.onRetroalimentationFieldsStart();

            for (RetroalimentationFields field : retroalimentationFields) {

                switch (field.getToFieldIdType()) {

                    case "customField":
                        // The target id must be numeric here; a non-numeric id throws
                        // NumberFormatException, which executeRetroalimentations catches.
                        entityRetroalimentation.createOrUpdateCustomFieldValue(Long.parseLong(field.getToFieldId()), field.getFromSectionFieldId(), currentActivityHistorical, field.isMustDeleteToFieldValueWhenFromSectionFieldIsNull(), field.getOperator());
                        break;

                    case "property":
                        entityRetroalimentation.updateProperty(field.getToFieldId(), field.getFromSectionFieldId(), currentActivityHistorical, field.isMustDeleteToFieldValueWhenFromSectionFieldIsNull());
                        break;

                    // Mappings with any other target type are ignored.
                    default:
                        break;

                }
            }

            entityRetroalimentation.onRetroalimentationFieldsEnd();
        }
    }

    /**
     * A failing rule stops the loop, so later rules in the list are not applied for that call.
     */
    public void executeRetroalimentations(ActivityTask task, ActivityHistorical activityHistorical, int executionMoment, TaskExecutionManager taskExecutionManager) {
        try {

            String retroalimentation = task.getRetroalimentation();
            // A task with no rule text does nothing.
            if (!TextUtils.isEmpty(retroalimentation)) {

                if (retroalimentations == null) {
                    retroalimentations = getRetroalimentations(retroalimentation);
                }

                // Guards against Gson returning null instead of a list.
                if (retroalimentations != null) {
                    EntityRetroalimentationFactory entityRetroalimentationFactory = new EntityRetroalimentationFactory();
                    // Set on the first matching rule so the handler rollback runs only once per
                    // call, before any operation.
                    boolean doRollbackBeforeStartRetroalimentation = false;

                    for (Retroalimentation retroalimentationObject : retroalimentations) {
                        if (retroalimentationObject.mustExecuteOnMobile()) {

                            // Only rules whose moment equals the argument run; with
                            // executionMoment 2, a rule stored with moment 1 is skipped.
                            if (executionMoment == retroalimentationObject.getExecutionMoment()) {
                                EntityRetroalimentation entityRetroalimentation = entityRetroalimentationFactory.getEntityRetroalimentation(context, retroalimentationObject.getEntity());
                                entityRetroalimentation.setRunningFromSectionValueExpressions(runningFromSectionValueExpressions);
                                entityRetroalimentation.setRetroalimentation(retroalimentationObject);
                                entityRetroalimentation.setTaskExecutionManager(taskExecutionManager);

                                if (!doRollbackBeforeStartRetroalimentation) {
                                    entityRetroalimentation.doRollbackBeforeStartRetroalimentationOnFinalizeItem();
                                    doRollbackBeforeStartRetroalimentation = true;
                                }

                                // Operations are checked in this order; a rule matching none still
                                // triggers the first-rule rollback but writes nothing.
                                if (retroalimentationObject.getOperation().isInsertOperation()) {
                                    this.doInsertOperationOnCustomEntityEntry(retroalimentationObject, activityHistorical, entityRetroalimentation);

                                } else if (retroalimentationObject.getOperation().isUpdateOperation()) {
                                    this.doUpdateOperation(retroalimentationObject, activityHistorical, entityRetroalimentation, true);

                                } else if (retroalimentationObject.getOperation().isInsertOrUpdateOperation()) {
                                    this.doInsertOrUpdateOperationOnCustomEntityEntry(retroalimentationObject, activityHistorical, entityRetroalimentation);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Exceptions are swallowed after being recorded, so callers never see a failure.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Malformed JSON makes Gson throw, which reaches the catch in executeRetroalimentations when
     * called from there.
     */
    public List<Retroalimentation> getRetroalimentations(String retroalimentationJson) {
        Type listType = new RetroalimentationListTypeToken().getType();
        return new Gson().fromJson(retroalimentationJson, listType);
    }

    public void setRunningFromSectionValueExpressions(boolean runningFromSectionValueExpressions) {
        this.runningFromSectionValueExpressions = runningFromSectionValueExpressions;
    }
}
