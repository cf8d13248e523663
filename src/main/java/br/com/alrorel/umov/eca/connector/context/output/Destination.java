package br.com.alrorel.umov.eca.connector.context.output;

/**
 * Where an additional data goes: an entity (e.g. SectionField) and its identifier, with the item and section when they are not the current ones.
 */
public class Destination {
	private String entity;
	private String identifier;
	private String itemIdentifier;
	private String sectionIdentifier;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getSectionIdentifier() {
		return sectionIdentifier;
	}

	public void setSectionIdentifier(String sectionIdentifier) {
		this.sectionIdentifier = sectionIdentifier;
	}
}
