/*
 * Links an item group to a section by id and carries its own id; the accessors read and write the
 * public fields directly, with no checks.
 */
package com.cyvavik.umovandroid.model;

public class SectionItemGroup {

	public long id;
	public long sectionId;
	public long itemGroupId;

	public long getId() {
		return id;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
