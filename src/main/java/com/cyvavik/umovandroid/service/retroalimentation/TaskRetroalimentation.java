/*
 * Writes section values into the current task. It resolves a single record and item pair keyed by
 * the current task's id, and it applies property mappings only to the task's observation. The task
 * is persisted once, in the end hook, when a property changed during the field loop.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.ArrayList;
import java.util.List;

public class TaskRetroalimentation extends EntityRetroalimentation {

    public final TaskService taskService;

    public TaskRetroalimentation(Context context) {
        super(context);
        taskService = new TaskService(context);
    }

    /**
     * Always returns one entry whose record id is the current task's id. At moment 2 the item
     * comes from the current item; any other moment lets the superclass fill the item from the
     * activity historical id and previous section id.
     */
    @Override
    public List<RecordIdAndItemIdWithGroupingDuplicateItem> getRecordIdsAndItemIdsWithGroupingDuplicateItems(ActivityHistorical activityHistorical, long previousSectionId) {

        List<RecordIdAndItemIdWithGroupingDuplicateItem> recordIdsAndItems = new ArrayList<>();
        RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItems = new RecordIdAndItemIdWithGroupingDuplicateItem();
        recordIdAndItems.setRecordId(this.getTaskExecutionManager().getCurrentTask().getId());

        // Execution moment 2: retroalimentation runs when an item is finalized
        if (getRetroalimentation().getExecutionMoment() == 2) {
            recordIdAndItems.setItemId(getCurrentItem().getId());
            recordIdAndItems.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());

        } else {
            super.setValuesOnFinalizeActivityExecutionMoment(activityHistorical.getId(), previousSectionId, recordIdAndItems);
        }

        recordIdsAndItems.add(recordIdAndItems);

        return recordIdsAndItems;
    }

    @Override
    public void onRetroalimentationFieldsEnd() {
        // Saves only when updateProperty flagged a change, so a run with no applied property
        // performs no update.
        if (this.isSomePropertyWasUpdated()) {
            this.taskService.update(this.getCurrentTask());
        }
    }

    @Override
    public void onRetroalimentationFieldsStart() {
    }

    /**
     * Reads the value for the default item. Any property name marks the task as changed when the
     * status allows it, but only "observation" is actually copied.
     */
    @Override
    public void updateProperty(String property, long fromSectionFieldId, ActivityHistorical activityHistorical, boolean mustDeleteToFieldValueWhenFromSectionFieldIsNull) {
        RetroalimentationPropertyStatus propertyResponse = this.getPropertyStatus(activityHistorical, getItemIdAndGroupingDuplicatedItemFromDefaultItem(), fromSectionFieldId, mustDeleteToFieldValueWhenFromSectionFieldIsNull);

        if (propertyResponse.isMustDoPropertyRetroalimentation()) {
            switch (property) {
                case "observation":
                    getCurrentTask().setObservation(propertyResponse.getValue());
                    break;
            }

            this.setSomePropertyWasUpdated(true);
        }
    }
}
