/*
 * Numeric codes for each component family, read back from a Parcel by
 * ComponentsFactory.createRestoredComponent. parseByType scans the constants for an equal code and
 * returns null when none has it; code 3 has no constant, so parseByType(3) returns null.
 */
package com.cyvavik.umovandroid.component;

public enum ComponentBaseType {
	QUALIFICATION_BASE_COMPONENT(1), LIST_BASE_COMPONENT(2), LOGIC_BASE_COMPONENT(
			4), LINEAR_DISTANCE_BASE_COMPONENT(5), AUDIO_RECORDER_BASE_COMPONENT(
			6), TIME_BASE_COMPONENT(7), ADDRESS_BASE_COMPONENT(8), DATE_BASE_COMPONENT(
			9), TEXTBOX_BASE_COMPONENT(10), GEOCOORDINATE_BASE_COMPONENT(11), CHRONOMETER_BASE_COMPONENT(
			12), IMAGE_BASE_COMPONENT(13), LABEL_BASE_COMPONENT(14), CAROUSEL_BASE_COMPONENT(
			15), MULTIMEDIA_BASE_COMPONENT(16), DOCUMENT_BASE_COMPONENT(17), VIDEO_RECORDER_COMPONENT(
			18), DURATION_BASE_COMPONENT(19);

	

	public final int type;

	private ComponentBaseType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	public static ComponentBaseType parseByType(int type) {
		for (ComponentBaseType comp : ComponentBaseType.values()) {
			if (comp.getType() == type) {
				return comp;
			}	
		}
		return null;
	}

}
