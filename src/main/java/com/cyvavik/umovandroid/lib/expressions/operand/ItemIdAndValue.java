package com.cyvavik.umovandroid.lib.expressions.operand;

/**
 * One item's value of an operand, used when a field is compared with items item by item.
 */
public class ItemIdAndValue {

	private long itemId;
	private String value;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
