/*
 * Builds the SQL for a section whose items are linked one by one through SECTIONITEM rows. The
 * constructor appends the statement to the getSql() buffer right after the super constructor
 * receives the section, search flag and cached item ids that the filter helpers work with. The
 * statement is built in a fixed order: select list, tables and joins, the section and criteria
 * condition, at most one extra filter, then ordering unless the query is for a panel.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class CustomSelectCriteriaItemLinkedByItems extends CustomSelectCriteriaItem {


    public CustomSelectCriteriaItemLinkedByItems(Context context, Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean addSubgroup, boolean isSearch, long requestId, boolean isGoto, List<Long> itemCacheIds) {
        super(context, section, isSearch, itemCacheIds);
        // addSubgroup is passed on as fieldsFromCustomFields, which drives both the extra select
        // columns and the grouping flag used for ordering.
        getSql().append(getBaseSQLStatementBySectionLinkedByItems(section, customFieldsNeeded, criteria, isPanel, addCustomFields, addSubgroup, requestId, isGoto));
    }

    public String getBaseSQLStatementBySectionLinkedByItems(Section section, String[] customFieldsNeeded, Criteria criteria, boolean isPanel, boolean addCustomFields, boolean fieldsFromCustomFields, long requestId, boolean isGoTo) {

        String sql = getStartSQLStatement(customFieldsNeeded, section, addCustomFields);

        sql = sql + addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(fieldsFromCustomFields);

        sql = sql + "from ITEM I, SECTIONITEM SI ";

        sql = sql + addInnerOrLeftJoinWithAdditionalItemInfo(section.getId(), requestId, isGoTo);

        sql = sql + "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";

        sql = sql + addInnerJoinWithItemGroupAndLeftJoinMasterGroup();

        // Every fragment ends in a space so the next one concatenates cleanly; for section 12 this
        // reads 'where I.id = SI.itemId AND SI.sectionId = 12 ' followed by whatever addCriteria
        // returns.
        sql = sql + "where I.id = SI.itemId AND SI.sectionId = " + section.getId() + " " + addCriteria(criteria) + " ";

        // The show-items validation expression takes precedence, and cached item ids are used only
        // when there is no expression, so at most one of the two filters is added.
        if (thereIsValidationExpressionOnShowItems()) {
            sql = sql + "AND ";
            sql = sql + createValueStatementWithExpression();
        } else if (thereIsItemCacheIds()) {
            sql = sql + "AND ";
            sql = sql + createItemCacheIdsStatement();
        }

        // Panel queries get no order by clause at all.
        if (!isPanel) {
            String orderStrWithGroup = "";
            String orderStrWithoutGroup = "";
            // Manual ordering on the section sorts by SECTIONITEM ordination before the localized
            // description; addClauseOrderByInQuery receives both the grouped and the ungrouped
            // form.
            if(section.itemsOrderedByManualInputOnSection()){
                orderStrWithGroup = "order by I.masterGroupId, I.groupId, SI.ordination, I.description collate LOCALIZED ";
                orderStrWithoutGroup = "order by SI.ordination, I.description collate LOCALIZED ";
            }
            else {
                orderStrWithGroup = "order by I.masterGroupId, I.groupId, I.description collate LOCALIZED ";
                orderStrWithoutGroup = "order by I.description collate LOCALIZED ";
            }

            sql = sql + addClauseOrderByInQuery(section, fieldsFromCustomFields, orderStrWithGroup, orderStrWithoutGroup, TaskExecutionManager.getInstance());
        }
        return sql;
    }

}
