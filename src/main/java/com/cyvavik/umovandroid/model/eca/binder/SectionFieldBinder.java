package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.SectionField;

public class SectionFieldBinder extends GenericEcaBinder {

	/**
	 * The field type decides the value format the connector engine checks ("D" date, "T" time).
	 */
	public static SectionField createBinder(long id, String description, String type, String alternativeIdentifier,
			boolean visible, boolean showAtCheckData) {
		SectionField sectionField = new SectionField();
		sectionField.setId(toLong(String.valueOf(id)));
		sectionField.setDescription(description);
		sectionField.setType(type);
		sectionField.setAlternativeIdentifier(alternativeIdentifier);
		sectionField.setVisible(Boolean.valueOf(visible));
		sectionField.setShowAtCheckData(Boolean.valueOf(showAtCheckData));
		return sectionField;
	}
}
