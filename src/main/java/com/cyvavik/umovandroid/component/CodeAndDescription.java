/*
 * Bundles one list entry's identifier, value, object id, order-column value and grid row values,
 * so the parallel lists of a list field can be sorted as one. compareTo picks the sort key from
 * the owning Field, and getOrder compares numerically when both keys parse as doubles, otherwise
 * with a Brazilian Portuguese Collator.
 */
package com.cyvavik.umovandroid.component;

import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Field;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public class CodeAndDescription implements Comparable<CodeAndDescription>{

	public final Field field;
	public final String identifier;
	public final String value;
	public final String objectId;
	public final String orderColumnValue;
	public final List<String> gridRowValues;
	
	public final Locale brLocale = new Locale("pt", "BR");
	
	public CodeAndDescription(Field field, String identifier, String value, String objectId, String orderColumnValue, List<String> gridValues) {
		this.field = field;
		this.identifier = identifier;
		this.value = value;
		this.objectId = objectId;
		this.orderColumnValue = orderColumnValue;
		this.gridRowValues = gridValues;
	}

	public List<String> getGridRowValues() {
		return gridRowValues;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public String getObjectId() {
		return objectId;
	}
	
	public String getOrderColumnValue() {
		return orderColumnValue;
	}
	
	public String getValue() {
		return value;
	}
	
	
	/**
	 * A non-empty grid ordination setting sorts by orderColumnValue; without it, a dataset column
	 * order of 0 sorts by identifier and any other number sorts by value.
	 */
	@Override
	public int compareTo(CodeAndDescription anotherObj) {
		if (TextUtils.isEmpty(field.getFieldOrdinationOnGrid())) {
			if (field.getDatasetColumnOrderOnListField() == 0) {
				return getOrder(this.identifier, anotherObj.getIdentifier());
			} else {
				return getOrder(this.value, anotherObj.getValue());
			}
		} else {
			return getOrder(this.orderColumnValue, anotherObj.getOrderColumnValue());
		}
	}
	
	
	/**
	 * Example: "10" and "9" both parse, so 10 sorts after 9, while as text the collator would put
	 * "10" first; "10" against "abc" falls back to the collator.
	 */
	private int getOrder(String thisValue, String otherValue){
		if (orderLikeNumeric(thisValue, otherValue)) {
			return Double.compare(Double.valueOf(thisValue), Double.valueOf(otherValue));
		} else {
			return Collator.getInstance(brLocale).compare(thisValue, otherValue);
		}
	}
	
	private boolean orderLikeNumeric(String thisValue, String otherValue) {
		boolean orderLikeNumeric = true;
		try {
			Double.parseDouble(thisValue);
			Double.parseDouble(otherValue);
		} catch (Exception e) {
			orderLikeNumeric = false;
		}

		return orderLikeNumeric;
	}
		
	
}
