package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.model.Field;

/**
 * The single action of a field's connector button: it calls the field's connector, synchronously,
 * first in order.
 */
public class ActionByField extends ActionImpl {

	private static final long serialVersionUID = 1L;

	public ActionByField(Field field) {
		setId(Long.valueOf(field.getId()));
		setConnectorId(field.getConnectorId() != null ? field.getConnectorId().longValue() : 0);
		setAsynchronous(Boolean.FALSE);
		setExecutionOrder(Integer.valueOf(1));
	}
}
