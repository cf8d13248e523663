package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.model.Section;

/**
 * Gives the item group query builder for the way the section links its items: by items (0), by
 * item groups (1), by mix (3 to 7), or all items (any other code), as CustomSelectCriteriaItemFactory.
 */
public final class CustomSelectCriteriaItemGroupFactory {

    private CustomSelectCriteriaItemGroupFactory() {
    }

    public static CustomSelectCriteriaItemGroup getInstance(Section section) {
        if (section.isTypeLinkItemsByItems()) {
            return new CustomSelectCriteriaItemGroupLinkedByItems();
        } else if (section.isTypeLinkItemsByItemGroups()) {
            return new CustomSelectCriteriaItemGroupLinkedBySubgroup();
        } else if (section.isTypeLinkItemsByMix()) {
            return new CustomSelectCriteriaItemGroupLinkedByMix();
        }
        return new CustomSelectCriteriaItemGroupLinkedByAllItems();
    }
}
