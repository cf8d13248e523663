/*
 * Describes one field of a task form: its label, value and default, its display order, and
 * mandatory, editable and visible flags. Sorting a list of fields through compareTo puts them in
 * exhibitionIndex order.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class TaskField implements Comparable<TaskField>, Serializable {

	private int fieldId;

	private String label = "";

	private String value = "";

	private int exhibitionIndex = 0;

	private boolean mandatory;

	private boolean editable;

	private boolean showOnView;

	/**
	 * Starts as null, unlike label and value, which start empty.
	 */
	private String defaultValue;

	public String getDefaultValue() {
		return defaultValue;
	}

	public int getExhibitionIndex() {
		return exhibitionIndex;
	}

	public int getFieldId() {
		return fieldId;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isShowOnView() {
		return showOnView;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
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

	public void setShowOnView(boolean showOnView) {
		this.showOnView = showOnView;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Orders fields by ascending exhibitionIndex, so a field at 2 sorts before one at 5. Equal
	 * indexes return 0, which leaves their relative order to the sorting routine.
	 */
	public int compareTo(TaskField taskField) {
		if (this.getExhibitionIndex() < taskField.getExhibitionIndex()) {
			return -1;
	    }
	    if (this.getExhibitionIndex() > taskField.getExhibitionIndex()) {
	    	return 1;
    	}
	    return 0;
	}
}
