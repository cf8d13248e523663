package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.Field;

/**
 * The event of a field's connector button, built in memory from the field: it is not read from
 * the PLATFORMEVENT table.
 */
public class EcaByFieldEvent extends EcaEvent {

	private static final long serialVersionUID = 1L;

	public EcaByFieldEvent(EcaPlatformEvent ecaPlatformEvent, Field field) {
		setId(field.getId());
		setDescription(field.getDescription());
		setEventPlatformId(ecaPlatformEvent.getId());
	}
}
