/*
 * Builds the item group query for sections that link whole item groups by joining SECTIONITEMGROUP
 * directly. getArgs supplies the section id for the one placeholder.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomSelectCriteriaItemGroupLinkedBySubgroup extends CustomSelectCriteriaItemGroup {

    /**
     * The section's own item groups, linked through SECTIONITEMGROUP.
     */
    @Override
    public String getSql(Section section, Criteria criteria) {
        // Unlike the IN subquery of the item and mix builders, this join returns a group once per
        // matching SECTIONITEMGROUP row.
        return "SELECT IG.* from ITEMGROUP IG, SECTIONITEMGROUP SIG where IG.id = SIG.itemGroupId AND SIG.sectionId = ?"
                + addCriteria(criteria, section)
                + " order by IG.exhibitionOrder, IG.description";
    }

    @Override
    public String[] getArgs(Section section) {
        return new String[]{String.valueOf(section.getId())};
    }
}
