/*
 * Builds the SELECT over ITEMGROUP rows, adding a where clause only when the criteria yield text,
 * and always sorting by exhibition order and then description.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.text.TextUtils;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomSelectCriteriaItemGroupLinkedByAllItems extends CustomSelectCriteriaItemGroup {

    @Override
    public String getSql(Section section, Criteria criteria) {
        String criteriaStr = addCriteria(criteria, section);
        String sql;
        // TextUtils.isEmpty is true for both null and empty, so either case skips the where clause
        // instead of leaving a bare ' where '.
        if (TextUtils.isEmpty(criteriaStr)) {
            sql = "SELECT IG.* from ITEMGROUP IG";
        } else {
            sql = "SELECT IG.* from ITEMGROUP IG"
                    + integrityClause(" where " + criteriaStr);
        }

        sql = sql + " order by IG.exhibitionOrder, IG.description";
        return sql;
    }
}
