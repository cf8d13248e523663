package com.cyvavik.umovandroid.model.saveAndRestoreContext;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of one field on the screen, kept in the saved instance state so that it can be put back
 * when Android recreates the screen.
 */
public class ComponentAnswerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long fieldId;
	private String answer;
	private String externalValue;
	private ArrayList<SimpleModel> listValue;

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}

	public ArrayList<SimpleModel> getListValue() {
		return listValue;
	}

	public void setListValue(ArrayList<SimpleModel> listValue) {
		this.listValue = listValue;
	}

}
