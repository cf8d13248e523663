/*
 * Target of one feedback write: recordId names the record that receives custom field values, while
 * itemId and groupingDuplicateItemId locate the field historical to read; any unset field stays 0.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

public class RecordIdAndItemIdWithGroupingDuplicateItem {

	public long recordId;
	public long itemId;
	public long groupingDuplicateItemId;

	public long getGroupingDuplicateItemId() {
		return groupingDuplicateItemId;
	}

	public long getItemId() {
		return itemId;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setGroupingDuplicateItemId(long groupingDuplicateItemId) {
		this.groupingDuplicateItemId = groupingDuplicateItemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
}
