/*
 * Builds the item group query for sections linked through a mix. getSql has a single placeholder,
 * which getArgs fills with the section's mixId rather than its id.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomSelectCriteriaItemGroupLinkedByMix extends CustomSelectCriteriaItemGroup {

    /**
     * The groups of the items of the section's mix, matched through ITEMMIX.
     */
    @Override
    public String getSql(Section section, Criteria criteria) {
        return "SELECT IG.* from ITEMGROUP IG where IG.id in (select I.groupId from ITEM I, ITEMMIX IM where I.id = IM.itemId AND IM.mixId = ?)"
                + addCriteria(criteria, section)
                + " order by IG.exhibitionOrder, IG.description";
    }

    @Override
    public String[] getArgs(Section section) {
        // Because the mix id is bound, sections that share a mix get the same groups.
        return new String[]{String.valueOf(section.getMixId())};
    }
}
