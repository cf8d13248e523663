/*
 * Chooses which CustomCriteriaItem subclass builds a section's item query. It tests the section's
 * link type predicates in a fixed order and passes every other argument unchanged to the chosen
 * constructor.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Picks the item query builder for the way the section links its items: by items (0), by item
 * groups (1), by mix (3 to 7), or all items (any other code).
 */
public final class CustomSelectCriteriaItemFactory {

    private CustomSelectCriteriaItemFactory() {
    }

    /**
     * The first predicate that holds wins: if a section satisfied more than one, linking by items
     * would take precedence over item groups, and item groups over mix.
     */
    public static CustomCriteriaItem getInstance(Context context, Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, boolean isSearch, long requestId, boolean isGoTo, List<Long> itemCacheIds) {
        if (section.isTypeLinkItemsByItems()) {
            return new CustomSelectCriteriaItemLinkedByItems(context, section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, isSearch, requestId, isGoTo, itemCacheIds);
        } else if (section.isTypeLinkItemsByItemGroups()) {
            return new CustomSelectCriteriaItemLinkedBySubgroup(context, section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, isSearch, requestId, isGoTo, itemCacheIds);
        } else if (section.isTypeLinkItemsByMix()) {
            return new CustomSelectCriteriaItemLinkedByMix(context, section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, isSearch, requestId, isGoTo, itemCacheIds);
        }
        // Reached when no predicate holds, which includes every unlisted link code, so an unknown
        // code selects all items rather than failing.
        return new CustomSelectCriteriaLinkedByAllItems(context, section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, isSearch, requestId, isGoTo, itemCacheIds);
    }
}
