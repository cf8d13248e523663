/*
 * Base for builders that produce item group SQL for a section, with helpers that append criteria
 * and tidy the WHERE clause.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public abstract class CustomSelectCriteriaItemGroup {

    public abstract String getSql(Section section, Criteria criteria);

    /**
     * Values bound in order to the "?" placeholders of getSql; none by default.
     */
    public String[] getArgs(Section section) {
        return null;
    }

    public String addCriteria(Criteria criteria, Section section) {

        if (criteria != null) {

            int typeLinkItems = section.getTypeLinkItems();

            // Link type 2 gets the criteria bare; any other type gets it led by AND.
            if (typeLinkItems == 2) {
                return criteria.toString();
            } else {
                return " AND " + criteria.toString();
            }
        }

        return "";
    }

    public String integrityClause(String sql) {
        // Repairs a WHERE left with an empty first condition, so "where  AND x" becomes " where
        // x"; every occurrence is replaced.
        if (sql.contains("where  AND"))
            return sql.replace("where  AND", " where ");

        return sql;
    }
}
