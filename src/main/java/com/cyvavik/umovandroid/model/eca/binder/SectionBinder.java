/*
 * Builds the connector engine's Section from a bare id, description and alternative identifier, in
 * the same argument order as ActivityBinder.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Section;

public class SectionBinder extends GenericEcaBinder {

	public static Section createBinder(long id, String description, String alternativeIdentifier) {
		Section section = new Section();
		section.setId(toLong(String.valueOf(id)));
		section.setDescription(description);
		section.setAlternativeIdentifier(alternativeIdentifier);
		return section;
	}
}
