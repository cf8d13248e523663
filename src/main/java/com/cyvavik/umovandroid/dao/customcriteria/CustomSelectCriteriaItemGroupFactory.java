package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.model.Section;

/**
 * Gives the item group query builder for a section. Item groups are listed from ITEMGROUP with
 * the section's criteria whatever the section's link type.
 */
public final class CustomSelectCriteriaItemGroupFactory {

    private CustomSelectCriteriaItemGroupFactory() {
    }

    public static CustomSelectCriteriaItemGroup getInstance(Section section) {
        return new CustomSelectCriteriaItemGroupLinkedByAllItems();
    }
}
