/*
 * Builds the SQL for a section linked to whole item groups: an item is included when its groupId
 * appears in SECTIONITEMGROUP for that section. The constructor appends the statement to the
 * getSql() buffer after the super constructor call. The steps run in a fixed order: select list,
 * tables and joins, the section and criteria condition, at most one extra filter, then ordering
 * unless the query is for a panel.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class CustomSelectCriteriaItemLinkedBySubgroup extends CustomSelectCriteriaItem {

    public CustomSelectCriteriaItemLinkedBySubgroup(Context context, Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, boolean isSearch, long requestId, boolean isGoTo, List<Long> itemCacheIds) {
        super(context, section, isSearch, itemCacheIds);
        getSql().append(getBaseSQLStatementBySectionLinkedBySubgroup(section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, requestId, isGoTo));
    }

    public String getBaseSQLStatementBySectionLinkedBySubgroup(Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, long requestId, boolean isGoTo) {

        String sql = getStartSQLStatement(customFieldsNeeded, section, addCustomFields);
        sql = sql + addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(addSubgroup);
        sql = sql + "from ITEM I, SECTIONITEMGROUP SIG ";
        sql = sql + addInnerOrLeftJoinWithAdditionalItemInfo(section.getId(), requestId, isGoTo);
        sql = sql + "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
        sql = sql + addInnerJoinWithItemGroupAndLeftJoinMasterGroup();
        // Items are matched through their group rather than a per-item link; for section 5 this
        // reads 'where I.groupId = SIG.itemGroupId AND SIG.sectionId = 5 ' followed by the
        // addCriteria text.
        sql = sql + "where I.groupId = SIG.itemGroupId AND SIG.sectionId = ";
        sql =  sql + section.getId() + " " + addCriteria(criteria) + " ";

        // The validation expression takes precedence over cached item ids, so at most one of them
        // filters the rows.
        if (thereIsValidationExpressionOnShowItems()) {
            sql = sql + "AND ";
            sql = sql + createValueStatementWithExpression();
        } else if (thereIsItemCacheIds()) {
            sql = sql + "AND ";
            sql = sql + createItemCacheIdsStatement();
        }

        // Ordering here never uses an ordination column; the grouped form puts masterGroupId and
        // groupId ahead of the localized description.
        if (!isPanel) {
            String orderStrWithGroup = "order by I.masterGroupId, I.groupId, I.description collate LOCALIZED ";
            String orderStrWithoutGroup = "order by I.description collate LOCALIZED ";
            sql += addClauseOrderByInQuery(section, addSubgroup, orderStrWithGroup, orderStrWithoutGroup, TaskExecutionManager.getInstance());
        }

        return sql;
    }
}
