/*
 * Pairs an item id with a grouping value for duplicated items; both are plain longs that default
 * to 0 and are stored without checks.
 */
package com.cyvavik.umovandroid.model;

public class ItemIdAndGroupingDuplicatedItem {
	
	public long itemId;
	public long groupingDuplicatedItem;
	
	public long getGroupingDuplicatedItem() {
		return groupingDuplicatedItem;
	}
	
	public long getItemId() {
		return itemId;
	}
	
	public void setGroupingDuplicatedItem(long groupingDuplicatedItem) {
		this.groupingDuplicatedItem = groupingDuplicatedItem;
	}
	
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
