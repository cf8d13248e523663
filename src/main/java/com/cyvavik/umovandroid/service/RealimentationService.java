/*
 * Copies values the agent just collected back onto the task or the current item, for two
 * environments reported by AgentService. updateEntitiesByCollectedData chooses, by environment and
 * activity alternative id, the field whose answer matters. It wraps that field in an updater that
 * writes the task's custom field 1 or the item's custom field 2 and saves it. Each updater is then
 * applied to every field record of the given activity historical with the same field id, and in
 * any other case nothing is read or written.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.EntityUpdaterByFieldHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

public class RealimentationService {
    public final Activity activity;

    public final AgentService agentService;
    public final TaskService taskService;
    public final FieldService fieldService;
    public final SectionService sectionService;
    public final FieldHistoricalService fieldHistoricalService;
    public final ItemService itemService;

    /**
     * Every helper service is built from the same activity at construction.
     */
    public RealimentationService(Activity activity) {
        this.activity = activity;
        this.agentService = new AgentService(getActivity());
        this.taskService = new TaskService(getActivity());
        this.fieldService = new FieldService(getActivity());
        this.sectionService = new SectionService(getActivity());
        this.fieldHistoricalService = new FieldHistoricalService(getActivity());
        this.itemService = new ItemService(getActivity());
    }

    private boolean isActivityTaskAlternativeIdEquals(String activityTaskAlternativeId, ActivityTask activityTask) {
        // Ignores case, and a null alternative id on the task gives false.
        return activityTaskAlternativeId.equalsIgnoreCase(activityTask.getAlternativeId());
    }

    private Activity getActivity() {
        return activity;
    }

    public void updateEntitiesByCollectedData(final Task currentTask, final ActivityTask currentActivityTask, final ActivityHistorical activityHistorical,
                                              final TaskExecutionManager taskExecutionManager) {

        boolean colepavEnvironment = agentService.isColepavEnvironment();
        boolean pavmixEnvironment = agentService.isPavmixEnvironment();

        // Sections and fields are only queried in these two environments.
        if (colepavEnvironment || pavmixEnvironment) {

            List<Section> sections = sectionService.retrieveSectionsFromActivity(currentActivityTask, taskExecutionManager).getQueryResult();
            List<Field> fields = fieldService.retrieveActivityTaskSectionFields(currentActivityTask).getQueryResult();

            List<Field> fieldsToSearch = new ArrayList<>();
            List<EntityUpdaterByFieldHistorical> entityUpdatersByFieldHistorical = new ArrayList<>();

            // When both flags are true, the REFEICAO check is tried first, so the other branch
            // runs only if it fails.
            if (colepavEnvironment && isActivityTaskAlternativeIdEquals("REFEICAO", currentActivityTask)) {
                // Matched by description prefix, ignoring case and section, so the first field
                // whose description starts with "Refeição" is chosen.
                Field field = getFieldBySectionAndAlternativeId(fields, null, "Refeição", true);
                if (field != null)
                    fieldsToSearch.add(field);

                entityUpdatersByFieldHistorical.addAll(getTaskStaticCustomFieldUpdater1(fieldsToSearch, currentTask));

            } else if (pavmixEnvironment && isActivityTaskAlternativeIdEquals("ABASTECIMENTO", currentActivityTask)) {
                // Needs both the section with alternative id ABASTECIMENTO and a field in it
                // described as "Placa Silo 01"; if either is missing, no updater is built.
                Field field = getFieldBySectionAndDescription(fields, getSectionByAlternativeId(sections, "ABASTECIMENTO"), "Placa Silo 01");

                if (field != null)
                    fieldsToSearch.add(field);

                entityUpdatersByFieldHistorical.addAll(getItemStaticCustomFieldTwoUpdater(fieldsToSearch, taskExecutionManager));

            }

            // Field records are loaded only when at least one updater exists.
            if (!entityUpdatersByFieldHistorical.isEmpty()) {
                List<FieldHistorical> fieldHistoricals = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();

                for (EntityUpdaterByFieldHistorical entityUpdaterByFieldHistorical : entityUpdatersByFieldHistorical) {
                    for (FieldHistorical fieldHistorical : fieldHistoricals) {
                        // Every matching record triggers an update, so when a field has several
                        // records, the last one in the list wins.
                        if (entityUpdaterByFieldHistorical.getField().getId() == fieldHistorical.getFieldId()) {
                            entityUpdaterByFieldHistorical.update(fieldHistorical);
                        }
                    }
                }

            }

        }
    }

    private Section getSectionByAlternativeId(List<Section> sections, String sectionAlternativeId) {

        for (Section section : sections) {
            // Returns the first section matching while ignoring case, or null.
            if (section.getAlternativeId().equalsIgnoreCase(sectionAlternativeId))
                return section;
        }

        return null;
    }

    private Field getFieldBySectionAndDescription(List<Field> fields, Section section, String description) {

        if (fields != null && section != null) {
            for (Field field : fields) {
                // Both the section id and the description, ignoring case, must match.
                if (field.getSectionId() == section.getId() && field.getDescription().equalsIgnoreCase(description))
                    return field;
            }
        }

        return null;
    }

    private Field getFieldBySectionAndAlternativeId(List<Field> fields, Section section, String fieldAlternativeId, boolean isStarts) {

        if (fields != null) {
            for (Field field : fields) {
                // With isStarts, the section is ignored and a lowercase description prefix is
                // tested; otherwise both section id and alternative id must match, and a null
                // section matches nothing.
                if (isStarts)  {
                    if (field.getDescription().toLowerCase().startsWith(fieldAlternativeId.toLowerCase())) {
                        return field;
                    }
                } else {
                    if (section != null && field.getSectionId() == section.getId() && field.getAlternativeId().equalsIgnoreCase(fieldAlternativeId))
                        return field;
                }
            }
        }

        return null;
    }

    private List<EntityUpdaterByFieldHistorical> getTaskStaticCustomFieldUpdater1(List<Field> fields, final Task currentTask) {

        List<EntityUpdaterByFieldHistorical> entityUpdatersByFieldHistorical = new ArrayList<>();

        for (Field field : fields) {

            entityUpdatersByFieldHistorical.add(
                    new EntityUpdaterByFieldHistorical(field) {

                        @Override
                        public void update(FieldHistorical fieldHistorical) {
                            String newValue = fieldHistorical.getValue();

                            // Each update writes and saves the whole task immediately.
                            currentTask.setCustomField1(newValue);
                            taskService.update(currentTask);
                        }
                    }
            );
        }

        return entityUpdatersByFieldHistorical;
    }

    private List<EntityUpdaterByFieldHistorical> getItemStaticCustomFieldTwoUpdater(List<Field> fields, final TaskExecutionManager taskExecutionManager) {

        List<EntityUpdaterByFieldHistorical> entityUpdatersByFieldHistorical = new ArrayList<>();
        // The item is captured when the updaters are built, not when they run, so they write to
        // whichever item was current at that moment.
        final Item currentItem = taskExecutionManager.getCurrentItem();

        for (Field field : fields) {

            entityUpdatersByFieldHistorical.add(

                    new EntityUpdaterByFieldHistorical(field) {

                        @Override
                        public void update(FieldHistorical fieldHistorical) {
                            String newValue = fieldHistorical.getValue();

                            currentItem.setCustomField2(newValue);
                            itemService.update(currentItem);
                        }
                    });
        }
        return entityUpdatersByFieldHistorical;
    }
}
