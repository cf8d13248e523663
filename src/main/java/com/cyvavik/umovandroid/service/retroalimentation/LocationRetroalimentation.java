/*
 * Feeds field values back into the location of the current task, always as one target record whose
 * record id is that location's central id. At execution moment 2 the item and grouping come from
 * the current item. At other moments they come from any field historical of the section and stay 0
 * if there is none. Property updates and the start and end hooks do nothing.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;

import java.util.ArrayList;
import java.util.List;

public class LocationRetroalimentation extends EntityRetroalimentation {

	public LocationRetroalimentation(Context context) {
		super(context);
	}

	@Override
	public List<RecordIdAndItemIdWithGroupingDuplicateItem> getRecordIdsAndItemIdsWithGroupingDuplicateItems(ActivityHistorical activityHistorical, long sectionId) {
		List<RecordIdAndItemIdWithGroupingDuplicateItem> result = new ArrayList<>();
		RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicateItem =
				new RecordIdAndItemIdWithGroupingDuplicateItem();

		// The current task must have a location; its central id is the record that receives the
		// custom field values.
		recordIdAndItemIdWithGroupingDuplicateItem.setRecordId(getTaskExecutionManager().getCurrentTask().getLocation().getCentralId());

		if (getRetroalimentation().getExecutionMoment() == 2) {
			recordIdAndItemIdWithGroupingDuplicateItem.setItemId(getCurrentItem().getId());
			recordIdAndItemIdWithGroupingDuplicateItem.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
		} else {
			setValuesOnFinalizeActivityExecutionMoment(activityHistorical.getId(), sectionId, recordIdAndItemIdWithGroupingDuplicateItem);
		}

		result.add(recordIdAndItemIdWithGroupingDuplicateItem);
		return result;
	}

	@Override
	public void onRetroalimentationFieldsEnd() {}

	@Override
	public void onRetroalimentationFieldsStart() {}

	@Override
	public void updateProperty(String property, long sectionFieldId, ActivityHistorical activityHistorical,
			boolean doPropertyRetroalimentationOvercomingMissingFieldData) {}
}
