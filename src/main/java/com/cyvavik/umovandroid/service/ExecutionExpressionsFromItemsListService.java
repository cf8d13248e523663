/*
 * Simulates, one item at a time, the answers that section expressions would give to fields shown
 * on an items list, using a separate copy of the execution context. cloneTaskExecutionManager
 * builds that copy: it deep-copies the current selections, field historicals and activity fields,
 * builds fresh components for the current section, and attaches a new ExpressionsController.
 * getFieldAnswerAfterToRunExpressions then resets those components, points the manager at the
 * chosen item, marks only the flagged section fields as editable, runs the pre-field expressions
 * and reads back up to three target components. Because that method changes the components and the
 * current item of the manager it receives, passing a clone keeps those changes off the original
 * manager.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.util.Log;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTList;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.FieldsPage;
import com.cyvavik.umovandroid.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExecutionExpressionsFromItemsListService {

    public final Context context;
    public final FieldService fieldService;
    public final ItemService itemService;

    public ExecutionExpressionsFromItemsListService(Context context) {
        this.context = context;
        // Both helper services are built from the same context that is later handed to the
        // components and the expressions controller.
        this.fieldService = new FieldService(context);
        this.itemService = new ItemService(context);
    }

    /**
     * Walks every current component and copies the last value set by value expressions, the answer
     * and the hidden flag into the slot whose field id matches. A null target field is never
     * matched, and a target with no matching component keeps the answer object's defaults. If one
     * id matches several targets, only the first branch counts, in the order read-only, edit text,
     * logic. If several components share a target id, the last one wins. Example: targets
     * read-only 5 and logic 9, components 5, 7 and 9, so component 7 is ignored.
     */
    private AnswersFromValueExpressionsToSectionFieldsOnItemsList getComponentAnswers(Field readOnlyFieldFromItemsList, Field editTextFromItemsList,
                                                                                      Field logicFromItemsList, TaskExecutionManager taskExecutionManager) {
        AnswersFromValueExpressionsToSectionFieldsOnItemsList answers =
                new AnswersFromValueExpressionsToSectionFieldsOnItemsList();

        for(TTComponent component : taskExecutionManager.getCurrentComponents()) {
            if(readOnlyFieldFromItemsList != null && component.getSectionField().getId() == readOnlyFieldFromItemsList.getId()) {
                answers.setReadOnlyComponentLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
                answers.setReadOnlyComponentAnswerFromValueExpression(component.getAnswer());
                answers.setReadOnlyComponentHiddenAfterValidationExpression(component.isHiddenByExpressions());
            } else if (editTextFromItemsList != null && component.getSectionField().getId() == editTextFromItemsList.getId()) {
                answers.setEditTextComponentLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
                answers.setEditTextComponentAnswerFromValueExpression(component.getAnswer());
                answers.setEditTextComponentHiddenAfterValidationExpression(component.isHiddenByExpressions());
            } else if (logicFromItemsList != null && component.getSectionField().getId() == logicFromItemsList.getId()) {
                answers.setLogicComponentLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
                answers.setLogicComponentAnswerFromValueExpression(component.getAnswer());
                answers.setLogicComponentHiddenAfterValidationExpression(component.isHiddenByExpressions());
            }
        }

        return answers;
    }

    /**
     * Flattens the pages in page order and keeps only the fields flagged to run their expressions
     * on the items list. With no pages, or no flagged fields, the result is a zero-length array.
     * Example: page one holds fields 3 (flagged) and 4, page two holds 8 (flagged), so the result
     * is [3, 8].
     */
    private long[] getFieldIdsFromPages(List<FieldsPage> fieldsPages) {
        List<Long> fieldIds = new ArrayList<>();

        for(FieldsPage currentPage : fieldsPages) {
            for(Field columnComponentField : currentPage.getFields()) {
                if(columnComponentField.isExecuteExpressionsFromSectionFieldOnItemsList()) {
                    fieldIds.add(columnComponentField.getId());
                }
            }
        }

        // The collected ids are unboxed into a primitive array, which is the form
        // setCurrentEditableFieldsIds receives.
        long[] fieldIdToArray = new long[fieldIds.size()];
        int i = 0;
        for(long fieldId : fieldIds) {
            fieldIdToArray[i] = fieldId;
            i++;
        }

        return fieldIdToArray;
    }

    /**
     * A null component list leaves everything untouched.
     */
    private void resetComponentsStatus(TaskExecutionManager taskExecutionManager) {
        if(taskExecutionManager.getCurrentComponents() != null) {
            List<TTComponent> currentComponents = taskExecutionManager.getCurrentComponents();

            // The toggle is read once, before the loop, so every component in one pass sees the
            // same setting. When it is on, list components also release their data-source buffer.
            FeatureToggle featureToggle = new FeatureToggleService().getFeatureToggle();
            for (TTComponent currentComponent : currentComponents) {
                currentComponent.resetComponentStatus();

                if(featureToggle.isEnableClearDataBufferFromListDataSourceOnItemsList()) {
                    if(currentComponent instanceof TTList) {
                        TTList list = (TTList)currentComponent;
                        list.getDataSource().releaseBuffer();
                    }
                }
            }

        }
    }

    /**
     * Builds a component only for fields whose section id equals the current section's id, reading
     * getCurrentSection() for each field. A field whose component creation throws is logged under
     * the "uMov" tag and left out, so the list can be shorter than the section's fields. The
     * capacity uses the whole activity field count as an upper bound.
     */
    private void setSectionComponents(TaskExecutionManager taskExecutionManager) {
        final List<Field> currentActivityFields = taskExecutionManager.getCurrentActivityFields();
        List<TTComponent> currentComponents = new ArrayList<>(currentActivityFields.size());

        for(Field field : currentActivityFields) {
            if(field.getSectionId() == taskExecutionManager.getCurrentSection().getId()) {
                try {
                    TTComponent component =
                            ComponentsFactory.getInstance().makeComponent(field, context, taskExecutionManager);
                    currentComponents.add(component);

                } catch (Exception e) {
                    Log.e("uMov", e.toString());
                }
            }
        }

        // Replaces any component list the manager held before.
        taskExecutionManager.setCurrentComponents(currentComponents);
    }

    /**
     * The copy steps must run before setSectionComponents. It filters by the cloned section id and
     * builds components from the cloned fields, so reversing the order would build components from
     * an incomplete copy. The clone gets its own new ExpressionsController rather than the
     * original's.
     */
    public TaskExecutionManager cloneTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
        TaskExecutionManager newTaskExecutionManagerCloned = new TaskExecutionManager();

        copyCurrentSelections(taskExecutionManager, newTaskExecutionManagerCloned);
        copyFieldHistoricals(taskExecutionManager, newTaskExecutionManagerCloned);
        copyActivityFields(taskExecutionManager, newTaskExecutionManagerCloned);

        setSectionComponents(newTaskExecutionManagerCloned);

        ExpressionsController clonedExpressionsController = new ExpressionsController(context);
        newTaskExecutionManagerCloned.setExpressionsController(clonedExpressionsController);

        return newTaskExecutionManagerCloned;
    }

    /**
     * Each field is cloned separately, and a field whose clone throws is dropped silently. A null
     * or empty source list leaves the clone's field list unset.
     */
    public void copyActivityFields(TaskExecutionManager originalTaskExecutionManager, TaskExecutionManager newTaskExecutionManagerCloned) {
        List<Field> currentActivityFields = originalTaskExecutionManager.getCurrentActivityFields();

        if(currentActivityFields != null && !currentActivityFields.isEmpty()) {
            List<Field> fieldsCloned = new ArrayList<>(currentActivityFields.size());

            for(Field field : currentActivityFields) {
                try {
                    Field fieldCloned = field.clone();
                    fieldsCloned.add(fieldCloned);
                } catch (Exception exception) {
                    //noop
                }
            }

            newTaskExecutionManagerCloned.setCurrentActivityFields(fieldsCloned);
        }
    }

    /**
     * Copies eight selections in a fixed order: agent, task, activity type, activity task,
     * section, activity historical, master group and item group. Each is either cloned or set to
     * null. All eight share one try block, so if one clone throws, the selections after it are
     * skipped and the exception is only printed.
     */
    public void copyCurrentSelections(TaskExecutionManager originalTaskExecutionManager, TaskExecutionManager newTaskExecutionManagerCloned) {
        try {
            newTaskExecutionManagerCloned.setCurrentAgent(originalTaskExecutionManager.getCurrentAgent() == null ? null :
                    originalTaskExecutionManager.getCurrentAgent().clone());

            newTaskExecutionManagerCloned.setCurrentTask(originalTaskExecutionManager.getCurrentTask() == null ? null :
                    originalTaskExecutionManager.getCurrentTask().clone());

            newTaskExecutionManagerCloned.setCurrentActivityType(originalTaskExecutionManager.getCurrentActivityType() == null ? null :
                    originalTaskExecutionManager.getCurrentActivityType().clone());

            newTaskExecutionManagerCloned.setCurrentActivityTask(originalTaskExecutionManager.getCurrentActivityTask() == null ? null :
                    originalTaskExecutionManager.getCurrentActivityTask().clone());

            newTaskExecutionManagerCloned.setCurrentSection(originalTaskExecutionManager.getCurrentSection() == null ? null :
                    originalTaskExecutionManager.getCurrentSection().clone());

            newTaskExecutionManagerCloned.setCurrentActivityHistorical(originalTaskExecutionManager.getCurrentActivityHistorical() == null ? null :
                    originalTaskExecutionManager.getCurrentActivityHistorical().clone());

            newTaskExecutionManagerCloned.setCurrentMasterGroup(originalTaskExecutionManager.getCurrentMasterGroup() == null ? null :
                    originalTaskExecutionManager.getCurrentMasterGroup().clone());

            newTaskExecutionManagerCloned.setCurrentItemGroup(originalTaskExecutionManager.getCurrentItemGroup() == null ? null :
                    originalTaskExecutionManager.getCurrentItemGroup().clone());

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Rebuilds the three-level map (Long key to String key to Long key to FieldHistorical) with
     * new HashMaps, cloning each FieldHistorical. A null or empty source map leaves the clone's
     * historicals unset. A null or empty second-level map is dropped. A null value, or one whose
     * clone throws, is skipped through the catch.
     */
    public void copyFieldHistoricals(TaskExecutionManager originalTaskExecutionManager, TaskExecutionManager newTaskExecutionManagerCloned) {
        HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = originalTaskExecutionManager.getCurrentFieldHistoricals();

        if(currentFieldHistoricals != null && !currentFieldHistoricals.isEmpty()) {
            Set<Long> keySetOriginalTaskExecutionManagerFieldHistoricals = currentFieldHistoricals.keySet();
            HashMap<Long, Map<String, Map<Long, FieldHistorical>>> clonedFieldHistoricals = new HashMap<>();

            for(Long originalTaskExecutionManagerFieldHistoricalsKeySet : keySetOriginalTaskExecutionManagerFieldHistoricals) {
                if(currentFieldHistoricals.containsKey(originalTaskExecutionManagerFieldHistoricalsKeySet)) {
                    Map<String, Map<Long, FieldHistorical>> mapFirstLevel = currentFieldHistoricals.get(originalTaskExecutionManagerFieldHistoricalsKeySet);

                    if(mapFirstLevel != null && !mapFirstLevel.isEmpty()) {
                        Iterator<String> keySetFirstLevelIterator = mapFirstLevel.keySet().iterator();
                        Map<String, Map<Long, FieldHistorical>> clonedMapFirstLevel = new HashMap<>();

                        while(keySetFirstLevelIterator.hasNext()) {
                            // A new innermost map is created for every first-level key, so cloned
                            // entries never share a map.
                            Map<Long, FieldHistorical> mapSecondLevel = new HashMap<>();
                            String keySetFirstLevelKey = keySetFirstLevelIterator.next();

                            if(mapFirstLevel.containsKey(keySetFirstLevelKey)) {
                                Map<Long, FieldHistorical> originalTaskExecutionManagerFieldHistoricalsSecondLevel = mapFirstLevel.get(keySetFirstLevelKey);
                                if(originalTaskExecutionManagerFieldHistoricalsSecondLevel != null && !originalTaskExecutionManagerFieldHistoricalsSecondLevel.isEmpty()) {
                                    Set<Long> keySetSecondLevel = originalTaskExecutionManagerFieldHistoricalsSecondLevel.keySet();
                                    for (Long keySetSecondLevelKey : keySetSecondLevel) {
                                        if(originalTaskExecutionManagerFieldHistoricalsSecondLevel.containsKey(keySetSecondLevelKey)) {
                                            try {
                                                mapSecondLevel.put(keySetSecondLevelKey, originalTaskExecutionManagerFieldHistoricalsSecondLevel.get(keySetSecondLevelKey).clone());
                                            } catch (Exception exception) {
                                                //ignore
                                            }
                                        }
                                    }

                                    clonedMapFirstLevel.put(keySetFirstLevelKey, mapSecondLevel);
                                }
                            }

                            // The outer entry is stored once, after the last first-level key has
                            // been handled. It therefore holds the whole cloned first-level map,
                            // even an empty one. Example: outer key 3 maps "a" to an empty map and
                            // "b" to {7: h}, so the clone maps 3 to {"b": {7: clone of h}}.
                            if(!keySetFirstLevelIterator.hasNext()) {
                                clonedFieldHistoricals.put(originalTaskExecutionManagerFieldHistoricalsKeySet, clonedMapFirstLevel);
                            }
                        }
                    }
                }
            }

            newTaskExecutionManagerCloned.setCurrentFieldHistoricals(clonedFieldHistoricals);
        }
    }

    /**
     * Synchronized on this service, so two simulations through the same instance cannot
     * interleave. Component status is reset before the item changes, so each item's run begins
     * from reset components rather than from what the previous call left behind.
     */
    public synchronized AnswersFromValueExpressionsToSectionFieldsOnItemsList getFieldAnswerAfterToRunExpressions(long itemIdToSimulateExpressions,
                                                                                                                  Field readOnlyFieldFromItemsList,
                                                                                                                  Field editTextFromItemsList,
                                                                                                                  Field logicFromItemsList,
                                                                                                                  TaskExecutionManager taskExecutionManager) {
        resetComponentsStatus(taskExecutionManager);

        Item item = itemService.retrieveById(itemIdToSimulateExpressions);
        taskExecutionManager.setCurrentItemForExpression(item);

        final List<Field> sectionFields = fieldService.filterFieldsOfSection(taskExecutionManager.getCurrentActivityFields(), taskExecutionManager.getCurrentSection());
        List<FieldsPage> fieldsPages = fieldService.separateFieldsIntoPages(sectionFields);

        long[] currentEditableFieldsIds = getFieldIdsFromPages(fieldsPages);
        // The editable ids must be set before the pre-field expressions run, so that the run
        // covers only the flagged fields of this section.
        taskExecutionManager.getExpressionsController().setCurrentEditableFieldsIds(currentEditableFieldsIds, taskExecutionManager);
        taskExecutionManager.getExpressionsController().executePreFieldExpressions(taskExecutionManager);

        return getComponentAnswers(readOnlyFieldFromItemsList, editTextFromItemsList, logicFromItemsList, taskExecutionManager);
    }
}
