/*
 * Copies form values captured during an activity onto the current agent's profile properties.
 * onRetroalimentationFieldsStart loads the current agent into the agent field, and the other
 * methods read it, so it must run first. updateProperty is called once per mapped property and
 * applies a value only when getPropertyStatus allows it, then raises the base class's updated
 * flag. onRetroalimentationFieldsEnd writes the agent back only when that flag is set.
 * getRecordIdsAndItemIdsWithGroupingDuplicateItems reports exactly one control record, keyed by
 * the agent's central id.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.ArrayList;
import java.util.List;

public class AgentRetroalimentation extends EntityRetroalimentation {

    /**
     * Null until onRetroalimentationFieldsStart runs; every other override dereferences it.
     */
    public Agent agent;
    public final AgentService agentService;

    public AgentRetroalimentation(Context context) {
        super(context);
        this.agentService = new AgentService(context);
    }

    /**
     * Always returns a single-element list, because the agent is one record whatever the number of
     * items.
     */
    @Override
    public List<RecordIdAndItemIdWithGroupingDuplicateItem> getRecordIdsAndItemIdsWithGroupingDuplicateItems(ActivityHistorical activityHistorical, long activityExecutionId) {
        final List<RecordIdAndItemIdWithGroupingDuplicateItem> recordsAndItems = new ArrayList<>();
        RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItem = new RecordIdAndItemIdWithGroupingDuplicateItem();
        recordIdAndItem.setRecordId(this.agent.getCentralId());

        // In execution moment 2 the record takes the current item's id and grouping id; any other
        // moment lets the base class fill the item fields from the activity historical and
        // execution ids.
        if (getRetroalimentation().getExecutionMoment() == 2) {
            //FOR SET ITEM ID ON RETROALIMENTATION CONTROL RECORD FOR DURING EXECUTION MOMENT - STARTS
            recordIdAndItem.setItemId(getCurrentItem().getId());
            recordIdAndItem.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
            //FOR SET ITEM ID ON RETROALIMENTATION CONTROL RECORD FOR DURING EXECUTION MOMENT - END
        } else {
            super.setValuesOnFinalizeActivityExecutionMoment(activityHistorical.getId(), activityExecutionId, recordIdAndItem);
        }

        recordsAndItems.add(recordIdAndItem);
        return recordsAndItems;
    }

    @Override
    public void onRetroalimentationFieldsEnd() {
        // Skips the write when no property passed its status check, so an unchanged agent is not
        // saved.
        if (this.isSomePropertyWasUpdated()) {
            this.agentService.update(this.agent);
        }
    }

    @Override
    public void onRetroalimentationFieldsStart() {
        this.agent = this.agentService.getCurrentAgent();
    }

    @Override
    public void updateProperty(String property, long fieldId, ActivityHistorical activityHistorical, boolean mustDeleteFieldValue) {
        // Values are always read for the default item pair, so the agent gets the same value
        // whichever item is current.
        RetroalimentationPropertyStatus statusPropertyRetroalimentation = getPropertyStatus(activityHistorical, getItemIdAndGroupingDuplicatedItemFromDefaultItem(), fieldId, mustDeleteFieldValue);
        if (statusPropertyRetroalimentation.isMustDoPropertyRetroalimentation()) {
            // Property names are matched exactly; an unrecognized name sets nothing but still
            // raises the updated flag below, so the agent is saved at the end anyway.
            switch (property) {
                case "name":
                    this.agent.setName(statusPropertyRetroalimentation.getValue());
                    break;
                case "email":
                    this.agent.setEmail(statusPropertyRetroalimentation.getValue());
                    break;
                case "phone":
                    this.agent.setPhone(statusPropertyRetroalimentation.getValue());
                    break;
                // The phone prefixes go to setIdd and setDdd, and the cellphone prefixes to their
                // own setters.
                case "phoneIdd":
                    this.agent.setIdd(statusPropertyRetroalimentation.getValue());
                    break;
                case "phoneStd":
                    this.agent.setDdd(statusPropertyRetroalimentation.getValue());
                    break;
                case "cellphone":
                    this.agent.setCellphone(statusPropertyRetroalimentation.getValue());
                    break;
                case "cellphoneIdd":
                    this.agent.setCellphoneIDD(statusPropertyRetroalimentation.getValue());
                    break;
                case "cellphoneStd":
                    this.agent.setCellphoneDDD(statusPropertyRetroalimentation.getValue());
                    break;
                case "alternativeIdentifier":
                    this.agent.setAlternativeIdentifier(statusPropertyRetroalimentation.getValue());
                    break;
                // The numeric strings "1" to "10" select custom fields 1 to 10 one to one.
                case "1":
                    this.agent.setCustomField1(statusPropertyRetroalimentation.getValue());
                    break;
                case "2":
                    this.agent.setCustomField2(statusPropertyRetroalimentation.getValue());
                    break;

                case "3":
                    this.agent.setCustomField3(statusPropertyRetroalimentation.getValue());
                    break;

                case "4":
                    this.agent.setCustomField4(statusPropertyRetroalimentation.getValue());
                    break;

                case "5":
                    this.agent.setCustomField5(statusPropertyRetroalimentation.getValue());
                    break;

                case "6":
                    this.agent.setCustomField6(statusPropertyRetroalimentation.getValue());
                    break;

                case "7":
                    this.agent.setCustomField7(statusPropertyRetroalimentation.getValue());
                    break;

                case "8":
                    this.agent.setCustomField8(statusPropertyRetroalimentation.getValue());
                    break;

                case "9":
                    this.agent.setCustomField9(statusPropertyRetroalimentation.getValue());
                    break;

                case "10":
                    this.agent.setCustomField10(statusPropertyRetroalimentation.getValue());
                    break;
            }
            // Raised for every property whose status allowed an update, even when the new value
            // equals the old one.
            this.setSomePropertyWasUpdated(true);
        }
    }

}
