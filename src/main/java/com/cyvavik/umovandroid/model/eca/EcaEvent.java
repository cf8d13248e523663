package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.model.BaseEntity;

/**
 * A configured event (PLATFORMEVENT table): the platform event that fires it, how it runs, and,
 * for events tied to an activity, that activity's id in numericComplement1.
 */
public class EcaEvent extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String description;
	private long eventPlatformId;
	private int executionType;
	private boolean showMessage;
	private int numericComplement1;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEventPlatformId() {
		return eventPlatformId;
	}

	public void setEventPlatformId(long eventPlatformId) {
		this.eventPlatformId = eventPlatformId;
	}

	public int getExecutionType() {
		return executionType;
	}

	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public int getNumericComplement1() {
		return numericComplement1;
	}

	public void setNumericComplement1(int numericComplement1) {
		this.numericComplement1 = numericComplement1;
	}
}
