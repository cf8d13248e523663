/*
 * Plain mutable holder linking one answered value to its section, item and section field; each
 * getter returns what its setter last stored, and every field reads null until set.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * One answered field of an activity historical.
 */
public class ActivityHistoryItem {
	private Long id;
	private Section section;
	private Item item;
	private SectionField sectionField;
	private String value;
	/**
	 * Set independently of value; nothing here derives one from the other or keeps them in step.
	 */
	private String valueForExibition;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public SectionField getSectionField() {
		return sectionField;
	}

	public void setSectionField(SectionField sectionField) {
		this.sectionField = sectionField;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueForExibition() {
		return valueForExibition;
	}

	public void setValueForExibition(String valueForExibition) {
		this.valueForExibition = valueForExibition;
	}
}
