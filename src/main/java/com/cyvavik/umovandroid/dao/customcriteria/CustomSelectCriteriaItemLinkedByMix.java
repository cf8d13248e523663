/*
 * Builds the SQL for a section whose items come from a mix, joining ITEM to ITEMMIX and keeping
 * only rows whose mixId matches the section's. The constructor appends the finished statement to
 * the getSql() buffer after the super constructor call. Unlike the section-linked variants, the
 * criteria do not go through addCriteria; they are wrapped in parentheses and appended after the
 * optional expression or cache-id filter.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class CustomSelectCriteriaItemLinkedByMix extends CustomSelectCriteriaItem{

    public CustomSelectCriteriaItemLinkedByMix(Context context, Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, boolean isSearch, long requestId, boolean isGoTo, List<Long> itemCacheIds) {
        super(context, section, isSearch, itemCacheIds);
        getSql().append(getBaseSQLStatementBySectionWithMix(section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, requestId, isGoTo));
    }

    public String getBaseSQLStatementBySectionWithMix(Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, long requestId, boolean isGoTo) {

        String sql = getStartSQLStatement(customFieldsNeeded, section, addCustomFields);
        sql = sql + addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(addSubgroup);
        sql = sql + "from ITEM I inner join ITEMMIX IM on IM.itemId = I.id ";
        sql = sql + addInnerJoinWithItemGroupAndLeftJoinMasterGroup();
        sql = sql + addInnerOrLeftJoinWithAdditionalItemInfo(section.getId(), requestId, isGoTo);
        sql = sql + "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
        // For mix 7 the condition reads 'where IM.mixId = 7 ', and every later condition is
        // chained onto it with 'AND '.
        sql = sql + "where IM.mixId = " + section.getMixId() + " ";

        // Only one extra filter is added: the validation expression wins, and cached item ids are
        // used only when there is no expression.
        if (thereIsValidationExpressionOnShowItems()) {
            sql = sql + "AND ";
            sql = sql + createValueStatementWithExpression();
        } else if (thereIsItemCacheIds()) {
            sql = sql + "AND ";
            sql = sql + createItemCacheIdsStatement();
        }

        // Without criteria, panels get no ordering, the grouped order string is empty and false is
        // passed as the grouping flag, so only the ungrouped form is offered; input order on the
        // mix sorts by IM.ordination first.
        if (criteria == null) {
            if (!isPanel){
                if(section.itemsOrderedByInputOnMix()){
                    sql = sql + addClauseOrderByInQuery(section, false, "", "order by IM.ordination, I.description collate LOCALIZED ", TaskExecutionManager.getInstance());
                } else {
                    sql = sql + addClauseOrderByInQuery(section, false, "", "order by I.description collate LOCALIZED ", TaskExecutionManager.getInstance());
                }

            }
        } else {
            // The parentheses keep an OR inside the criteria from escaping the mix condition;
            // criteria 'I.a = 1 OR I.b = 2' become 'AND (I.a = 1 OR I.b = 2) '.
            sql = sql + "AND (";
            sql += criteria.toString();
            sql = sql + ") ";
            // With criteria, ordering is appended whether or not the query is for a panel, and
            // addSubgroup sets the grouping flag passed with both order strings.
            String orderStrWithGroup = "";
            String orderStrWithoutGroup = "";
            if(section.itemsOrderedByInputOnMix()){
                orderStrWithGroup = "order by I.masterGroupId, I.groupId, IM.ordination, I.description collate LOCALIZED ";
                orderStrWithoutGroup = "order by IM.ordination, I.description collate LOCALIZED ";
            }
            else {
                orderStrWithGroup = "order by I.masterGroupId, I.groupId, I.description collate LOCALIZED ";
                orderStrWithoutGroup = "order by I.description collate LOCALIZED ";
            }
            sql = sql + addClauseOrderByInQuery(section, addSubgroup, orderStrWithGroup, orderStrWithoutGroup, TaskExecutionManager.getInstance());
        }
        return sql;
    }
}
