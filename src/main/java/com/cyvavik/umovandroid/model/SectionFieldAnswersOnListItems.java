/*
 * Holds the answers of one section field as shown on a list of items: a read-only text, an
 * edit-text answer and a logic answer, each starting as an empty string, plus flags that record
 * whether either editable answer changed.
 */
package com.cyvavik.umovandroid.model;

public class SectionFieldAnswersOnListItems  {
	public boolean editTextAnswerChanged;
	public boolean logicAnswerChanged;
	public String readOnlyAnswer = "";
	public String editTextAnswer = "";
	public String logicAnswer = "";

	/**
	 * True when either editable flag is set; the answer setters do not touch the flags, so callers
	 * must set them, and readOnlyAnswer has no flag and never counts as a change.
	 */
	public boolean editableFieldsAnswerWasChanged() {
		return this.isEditTextAnswerChanged() || this.isLogicAnswerChanged();
	}

	public String getEditTextAnswer() {
		return editTextAnswer;
	}

	public String getLogicAnswer() {
		return logicAnswer;
	}

	public String getReadOnlyAnswer() {
		return readOnlyAnswer;
	}

	public boolean isEditTextAnswerChanged() {
		return editTextAnswerChanged;
	}

	public boolean isLogicAnswerChanged() {
		return logicAnswerChanged;
	}

	public void setEditTextAnswer(String editTextAnswer) {
		this.editTextAnswer = editTextAnswer;
	}

	public void setEditTextAnswerChanged(boolean editTextAnswerChanged) {
		this.editTextAnswerChanged = editTextAnswerChanged;
	}

	public void setLogicAnswer(String logicAnswer) {
		this.logicAnswer = logicAnswer;
	}

	public void setLogicAnswerChanged(boolean logicAnswerChanged) {
		this.logicAnswerChanged = logicAnswerChanged;
	}

	public void setReadOnlyAnswer(String readOnlyAnswer) {
		this.readOnlyAnswer = readOnlyAnswer;
	}
}
