/*
 * Links one item to one section by their ids, with the item's ordination within that link and
 * whether it is mandatory there; the getters and setters read and write the public fields
 * directly.
 */
package com.cyvavik.umovandroid.model;

public class SectionItem {

	public long id;
	public long sectionId;
	public long itemId;
	/**
	 * Stored as given; nothing in this class sorts by it or checks it against other links.
	 */
	public int ordination;
	public boolean mandatory;

	public long getId() {
		return id;
	}

	public long getItemId() {
		return itemId;
	}

	public int getOrdination() {
		return ordination;
	}

	public long getSectionId() {
		return sectionId;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
