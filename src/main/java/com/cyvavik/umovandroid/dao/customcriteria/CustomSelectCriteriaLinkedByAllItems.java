/*
 * Builds the SQL for a section that shows every item, selecting from ITEM with no link table.
 * getStartSQLStatement receives null instead of the section, while the section id is still used
 * for the additional item info join. Because there is no fixed section condition, the where
 * keyword and the 'AND ' separators are placed by hand depending on whether criteria exist,
 * whether the query is for a panel, and which optional filter applies.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class CustomSelectCriteriaLinkedByAllItems extends CustomSelectCriteriaItem {


    public CustomSelectCriteriaLinkedByAllItems(Context context, Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, boolean isSearch, long requestId, boolean isGoTo, List<Long> itemCacheIds) {
        super(context, section, isSearch, itemCacheIds);
        getSql().append(getBaseSQLStatementBySectionLinkedByAllItems(section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, requestId, isGoTo));
    }

    public String getBaseSQLStatementBySectionLinkedByAllItems(Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, long requestId, boolean isGoTo) {

        String sql = getStartSQLStatement(customFieldsNeeded, null, addCustomFields);

        sql = sql + addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(addSubgroup);
        sql = sql + "from ITEM I ";
        sql = sql + addInnerOrLeftJoinWithAdditionalItemInfo(section.getId(), requestId, isGoTo);
        sql = sql + "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
        sql = sql + addInnerJoinWithItemGroupAndLeftJoinMasterGroup();

        // Without criteria and outside a panel, where is written only when a filter exists, and
        // only the ungrouped description order is offered.
        if (criteria == null) {
            if (!isPanel) {
                if (thereIsValidationExpressionOnShowItems()) {
                    sql = sql + "where ";
                    sql = sql + createValueStatementWithExpression();
                } else if (thereIsItemCacheIds()) {
                    sql = sql + "where ";
                    sql = sql + createItemCacheIdsStatement();
                }
                sql = sql + addClauseOrderByInQuery(section, false, "", "order by I.description collate LOCALIZED ", TaskExecutionManager.getInstance());
            } else {
                // For a panel without criteria the statement ends open, after 'where ' or after a
                // filter followed by 'AND ', so it is complete only once a condition is appended
                // to it.
                sql = sql + "where ";
                if (thereIsValidationExpressionOnShowItems()) {
                    sql = sql + createValueStatementWithExpression();
                    sql = sql + "AND ";
                } else if (thereIsItemCacheIds()) {
                    sql = sql + createItemCacheIdsStatement();
                    sql = sql + "AND ";
                }
            }
        } else {
            sql = sql + "where ";

            // The filter comes first and is closed with 'AND ' so the criteria text joins it; with
            // cache-id filter F and criteria C the clause reads 'where F AND C '.
            if (thereIsValidationExpressionOnShowItems()) {
                sql = sql + createValueStatementWithExpression();
                sql = sql + "AND ";
            } else if (thereIsItemCacheIds()) {
                sql = sql + createItemCacheIdsStatement();
                sql = sql + "AND ";
            }

            sql += criteria.toString() + " ";
            // With criteria, ordering is added even for a panel, and addSubgroup sets the grouping
            // flag.
            String orderStrWithGroup = "order by I.masterGroupId, I.groupId, I.description collate LOCALIZED ";
            String orderStrWithoutGroup = " order by I.description collate LOCALIZED ";
            sql = sql + addClauseOrderByInQuery(section, addSubgroup, orderStrWithGroup, orderStrWithoutGroup, TaskExecutionManager.getInstance());
        }

        return sql;
    }
}
