package com.cyvavik.umovandroid.lib.expressions.operand.item;

/**
 * The item attribute an item operand reads, with the kind of attribute it is: one of the ten
 * fixed custom fields, description, alternative id, a custom field given by its id, or unknown.
 */
public class ItemOperandField {

	private final String attributeName;
	private final ItemOperandFieldType type;

	public ItemOperandField(String attributeName) {
		this.attributeName = attributeName;
		this.type = typeOf(attributeName);
	}

	private static ItemOperandFieldType typeOf(String attributeName) {
		if (attributeName == null)
			return ItemOperandFieldType.UNKNOW;
		for (ItemOperandFieldType type : ItemOperandFieldType.values()) {
			if (type.getIdentifier().length() > 0 && type.getIdentifier().equals(attributeName))
				return type;
		}
		// Any other numeric name is the id of an item custom field.
		try {
			Long.parseLong(attributeName);
			return ItemOperandFieldType.CUSTOMFIELD;
		} catch (NumberFormatException e) {
			return ItemOperandFieldType.UNKNOW;
		}
	}

	public String getAttributeName() {
		return attributeName;
	}

	public ItemOperandFieldType getType() {
		return type;
	}
}
