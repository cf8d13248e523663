/*
 * Maps an entity name to the matching EntityRetroalimentation subclass, built with the given
 * context. Names must match exactly, so any other value, including a different case, returns null,
 * and a null name makes the switch throw NullPointerException.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

public class EntityRetroalimentationFactory {

	public EntityRetroalimentation getEntityRetroalimentation(Context context, String entity) {
		EntityRetroalimentation entityRetroalimentation = null;

		switch (entity) {
			case "task":
				entityRetroalimentation = new TaskRetroalimentation(context);
				break;

			case "item":
				entityRetroalimentation = new ItemRetroalimentation(context);
				break;

			case "agent":
				entityRetroalimentation = new AgentRetroalimentation(context);
				break;

			case "location":
				entityRetroalimentation = new LocationRetroalimentation(context);
				break;

			case "customEntityEntry":
				entityRetroalimentation = new CustomEntityEntryRetroalimentation(context);
				break;
		}
		return entityRetroalimentation;
	}
}
