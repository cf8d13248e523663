/*
 * Describes one editable field of a location: its current value and description, display flags,
 * length limit and an optional list of allowed values. When a list is present, the chosen entry is
 * kept as the pair value and valueDescription. getValueSelectedIndex and setValueSelectedIndex
 * translate between that pair and a list position. compareTo orders fields by exhibitionIndex, so
 * sorting a list of fields puts them in that order.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import java.util.List;

public class LocationField implements Comparable<LocationField>, Serializable {

	public int fieldId = 0;
	public boolean mandatory = false;
	public String value = "";
	public String valueDescription = "";
	public int exhibitionIndex = 0;
	public boolean showOnEdit = false;
	public boolean showOnView = false;
	public boolean numeric = false;
	public String label = "";
	public int maxLength = 0;
	/**
	 * Null means the field has no fixed choices; both index methods then fall back to their
	 * defaults.
	 */
	public List<LocationFieldValue> valuesList = null;
	
	public int getExhibitionIndex() {
		return exhibitionIndex;
	}

	public int getFieldId() {
		return fieldId;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getMaxLength() {
		return maxLength;
	}

	public String getValue() {
		return value;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	/**
	 * Returns the position of the first entry whose valueId equals value, or 0 when there is no
	 * list or no match. With ids A, B, C and value B it returns 1; with value Z it returns 0, the
	 * same as a match on the first entry.
	 */
	public int getValueSelectedIndex() {
		
		if (valuesList != null) {
			for (int i=0; i<valuesList.size(); i++) {
				if (valuesList.get(i).getValueId().equals(value)) {
					return i;
				}
			}
		}
		
		return 0;
	}

	public List<LocationFieldValue> getValuesList() {
		return valuesList;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public boolean isShowOnEdit() {
		return showOnEdit;
	}

	public boolean isShowOnView() {
		return showOnView;
	}

	public void setExhibitionIndex(int exhibitionIndex) {
		this.exhibitionIndex = exhibitionIndex;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}
	
	public void setShowOnEdit(boolean showOnEdit) {
		this.showOnEdit = showOnEdit;
	}

	public void setShowOnView(boolean showOnView) {
		this.showOnView = showOnView;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}

	/**
	 * Copies the id and description of the entry at index into value and valueDescription. An
	 * index at or past the list size, or a missing list, clears both instead. The index must not
	 * be negative, since get would then throw.
	 */
	public void setValueSelectedIndex(int index) {
		
		if (valuesList != null && index < valuesList.size()) {
			this.value = valuesList.get(index).getValueId();
			this.valueDescription = valuesList.get(index).getValueDescription();
		} else {
			// The description is cleared along with the value, so no text from an earlier
			// selection remains.
			this.value = "";
			this.valueDescription = "";
		}
	}

	public void setValuesList(List<LocationFieldValue> valuesList) {
		this.valuesList = valuesList;
	}
	
	/**
	 * Compares only exhibitionIndex, so fields with the same index compare as equal whatever their
	 * other values; indexes 2 and 5 give -1.
	 */
	@Override
	public int compareTo(LocationField another) {

		if (this.getExhibitionIndex() < another.getExhibitionIndex()) {
			return -1;
		} else if (this.getExhibitionIndex() > another.getExhibitionIndex()) {
			return 1;
		}

		return 0;
	}

}
