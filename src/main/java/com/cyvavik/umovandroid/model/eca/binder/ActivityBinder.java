/*
 * Builds the connector engine's Activity from a bare id, description and alternative identifier;
 * the static factory keeps no state and returns a new object on each call.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Activity;

public class ActivityBinder extends GenericEcaBinder {

	public static Activity createBinder(long id, String description, String alternativeIdentifier) {
		Activity activity = new Activity();
		activity.setId(toLong(String.valueOf(id)));
		activity.setDescription(description);
		activity.setAlternativeIdentifier(alternativeIdentifier);
		return activity;
	}
}
