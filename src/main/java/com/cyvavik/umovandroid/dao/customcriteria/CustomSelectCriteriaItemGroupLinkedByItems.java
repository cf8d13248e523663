/*
 * Builds the item group query for sections that link individual items. getSql gives the statement
 * with one placeholder, and getArgs gives the matching argument, the section id.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomSelectCriteriaItemGroupLinkedByItems extends CustomSelectCriteriaItemGroup {

    /**
     * The groups of the section's own items, linked one by one through SECTIONITEM.
     */
    @Override
    public String getSql(Section section, Criteria criteria) {
        // The IN subquery returns each group once even when several of the section's items share
        // it.
        return "SELECT IG.* from ITEMGROUP IG where IG.id in (select I.groupId from ITEM I, SECTIONITEM SI where I.id = SI.itemId AND SI.sectionId = ?)"
                + addCriteria(criteria, section)
                + " order by IG.exhibitionOrder, IG.description";
    }

    @Override
    public String[] getArgs(Section section) {
        return new String[]{String.valueOf(section.getId())};
    }
}
