/*
 * Feeds field values back into item records. At execution moment 1 the targets are every item that
 * has field historicals in the activity historical, except the default item, and all of them read
 * their values from the default item's historicals. At any other moment the only target is the
 * current item, read from its own historicals. Property updates change the current item in memory
 * and set the updated flag, and onRetroalimentationFieldsEnd saves the item once if the flag is
 * set.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.ItemsTagsService;

import java.util.ArrayList;
import java.util.List;

public class ItemRetroalimentation extends EntityRetroalimentation {

	public final ItemService itemService;
	public final ItemsTagsService itemsTagsService;

	public ItemRetroalimentation(Context context) {
		super(context);
		itemService = new ItemService(context);
		itemsTagsService = new ItemsTagsService(context);
	}

	@Override
	public FieldHistorical getFieldHistorical(ActivityHistorical activityHistorical, long itemId,
											  long groupingDuplicateItemId, long fieldId) {
		FieldHistorical fieldHistorical;

		// At moment 1 the requested item is ignored and the default item with grouping 0 is
		// searched instead.
		if (getRetroalimentation().getExecutionMoment() == 1) {
			fieldHistorical = super.getFieldHistorical(activityHistorical, getDefaultItemId(), 0, fieldId);
		} else {
			fieldHistorical = super.getFieldHistorical(activityHistorical, itemId, groupingDuplicateItemId, fieldId);
		}

		return fieldHistorical;
	}

	@Override
	public List<RecordIdAndItemIdWithGroupingDuplicateItem> getRecordIdsAndItemIdsWithGroupingDuplicateItems(
			ActivityHistorical activityHistorical, long sectionFieldId) {
		List<RecordIdAndItemIdWithGroupingDuplicateItem> recordIds = new ArrayList<>();

		if (getRetroalimentation().getExecutionMoment() == 1) {
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId;
			// Item ids come from the field historicals and the default item's id is skipped. Each
			// record sets only recordId, leaving itemId and grouping at 0, which the overridden
			// getFieldHistorical ignores at this moment anyway.
			List<Long> itemsIds = fieldHistoricalService.retrieveItemsIdsByActivityHistorical(activityHistorical.getId());
			for (long itemId : itemsIds) {
				if (itemId != getDefaultItemId()) {
					recordIdAndItemIdWithGroupingDuplicatedItemId = new RecordIdAndItemIdWithGroupingDuplicateItem();
					recordIdAndItemIdWithGroupingDuplicatedItemId.setRecordId(itemId);
					recordIds.add(recordIdAndItemIdWithGroupingDuplicatedItemId);
				}
			}
		} else {
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId =
					new RecordIdAndItemIdWithGroupingDuplicateItem();
			recordIdAndItemIdWithGroupingDuplicatedItemId.setRecordId(getCurrentItem().getId());
			recordIdAndItemIdWithGroupingDuplicatedItemId.setItemId(getCurrentItem().getId());
			recordIdAndItemIdWithGroupingDuplicatedItemId.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
			recordIds.add(recordIdAndItemIdWithGroupingDuplicatedItemId);
		}

		return recordIds;
	}

	@Override
	public void onRetroalimentationFieldsEnd() {
		// Saves the current item once, after all fields, and only when some updateProperty call
		// set the flag.
		if (isSomePropertyWasUpdated()) {
			itemService.update(getCurrentItem());
		}
	}

	@Override
	public void onRetroalimentationFieldsStart() {

	}

	@Override
	public void updateProperty(String property, long sectionFieldId, ActivityHistorical activityHistorical,
							   boolean doPropertyRetroalimentationOvercomingMissingFieldData) {
		RetroalimentationPropertyStatus retroalimentationPropertyStatus = getPropertyStatus(
				activityHistorical, getItemIdAndGroupingDuplicatedItemFromCurrentItem(), sectionFieldId,
				doPropertyRetroalimentationOvercomingMissingFieldData);

		// Only "ite_tags" changes the item, yet any property whose status says to proceed sets the
		// updated flag, which triggers a save at the end.
		if (retroalimentationPropertyStatus.isMustDoPropertyRetroalimentation()) {
			switch (property) {
				case "ite_tags":
					// The value is wrapped in commas, so "a,b" becomes ",a,b,". Item tags are
					// added and reloaded only when the value is a new tag for this item.
					getCurrentItem().setTags("," + retroalimentationPropertyStatus.getValue() + ",");
					if (itemsTagsService.isNewTagForItem(getCurrentItem().getId(), retroalimentationPropertyStatus.getValue())) {
						itemsTagsService.addItemsTags(getCurrentItem());
						itemsTagsService.loadItemsTags(getTaskExecutionManager(), getTaskExecutionManager().getCurrentSection());
					}
					break;
			}

			setSomePropertyWasUpdated(true);
		}
	}
}
