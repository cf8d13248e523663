/*
 * Holds the state and SQL fragments shared by a section's item query builders: a subclass appends
 * its statement to the common StringBuilder and calls these helpers for select lists, joins,
 * criteria and ORDER BY text. The constructor loads the section's show-items validation expression
 * once. thereIsValidationExpressionOnShowItems then decides on each call whether that expression
 * becomes a CUSTOMFIELDVALUE join and filter, and createValueStatementWithExpression renders it. A
 * non-empty list of item cache ids overrides the expression and can be turned into an I.id IN
 * clause instead.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomSelectCriteriaItemClauseOrderByModel;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.SqlTextFormatter;

import java.util.List;

public abstract class CustomCriteriaItem {

    public final Section section;
    /**
     * Starts empty and is filled through getSql, which hands out this same builder rather than a
     * copy.
     */
    public final StringBuilder sql;
    public final boolean ignoreValidationExpressions;
    public final ValidationExpressionVO validationExpression;
    public final ValidationExpressionWhenShowItemsCriteria validationExpressionCriteria;
    public final ItemService itemService;
    /**
     * May be null; null and an empty list both mean that no cache ids are in use.
     */
    public final List<Long> itemCacheIds;

    public CustomCriteriaItem(Context context, Section section, boolean ignoreValidationExpressions, List<Long> itemCacheIds) {
        this.section = section;
        this.sql = new StringBuilder();
        this.ignoreValidationExpressions = ignoreValidationExpressions;
        // Fetched once per instance for this section's id and reused by every method below.
        this.validationExpression = ExpressionsController.getInstance(context).getValidationExpressionsOnShowItems(section.getId());
        this.validationExpressionCriteria = new ValidationExpressionWhenShowItemsCriteria(context);
        this.itemService = new ItemService(context);
        this.itemCacheIds = itemCacheIds;
    }

    public StringBuilder getSql() {
        return sql;
    }

    public String addCriteria(Criteria criteria) {
        if (criteria != null) {
            // The criteria text is added as is, led by AND; the count subclass overrides this to
            // wrap it in parentheses.
            return "AND " + criteria.toString() + " ";
        }
        return "";
    }

    public String getStartSQLStatement(String[] collumNames, Section section, boolean isScheduleByPeriod) {
        // When columns are given, each is listed with a trailing comma and the last comma is
        // trimmed; for {"I.id", "SI.mandatory"} the result is SELECT DISTINCT I.id, SI.mandatory
        // as mandatory,AII.info as additionalInfo.
        if (collumNames != null && collumNames.length != 0) {
            String statement = "SELECT DISTINCT ";
            boolean hasMandatory = false;
            for (String collumnName : collumNames) {
                if (collumnName.equalsIgnoreCase("SI.mandatory")) {
                    hasMandatory = true;
                    statement += collumnName + " ";
                    statement += "as mandatory, ";
                } else {
                    statement += collumnName + ", ";
                }
            }
            // When no SI.mandatory column was given and the schedule is by period, a constant 0
            // fills the mandatory column, reusing the trailing comma instead of trimming it.
            if (hasMandatory) {
                //Retira a última vírgula
                statement = statement.substring(0, statement.length() - 2);
            } else if (isScheduleByPeriod) {
                statement += "0 as mandatory ";
            } else {
                //Retira a última vírgula
                statement = statement.substring(0, statement.length() - 2);
            }
            statement += ",AII.info as additionalInfo ";
            return statement;
        } else {
            String sql = "SELECT DISTINCT I.*, AII.info as additionalInfo, IG.alternativeId as itemGroupAlternativeIdentifier ";
            // Only sections linked by items (type 0) read mandatory from SI; any other type, or a
            // null section, gets 0 when the schedule is by period, and neither case adds a
            // mandatory column otherwise.
            if (section != null && section.getTypeLinkItems() == 0) {
                if (isScheduleByPeriod) {
                    sql = "SELECT DISTINCT I.*, SI.mandatory as mandatory, AII.info as additionalInfo, IG.alternativeId as itemGroupAlternativeIdentifier ";
                }
            } else if (isScheduleByPeriod) {
                sql = "SELECT DISTINCT I.*, 0 as mandatory, AII.info as additionalInfo, IG.alternativeId as itemGroupAlternativeIdentifier ";
            }
            return sql;
        }
    }

    public String addOrderByReceivedIdsOrder(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {

        FilterOperatorInModel filterOperatorIn = validationExpressionCriteria.getFilterOperatorInModel(validationExpressionVO, taskExecutionManager);

        // A null filter model means there are no received ids, and the empty result makes
        // addClauseOrderByInQuery fall back to the ungrouped order.
        if (filterOperatorIn != null) {
            return SqlTextFormatter.INSTANCE.formatSqlToOrderByReceivedIdsOrder(filterOperatorIn.getFilter(), filterOperatorIn.getIds());
        }

        return "";
    }

    public String addInnerJoinWithItemGroupAndLeftJoinMasterGroup() {
        String stringSql;

        // Both joins are left joins, so items with no group or master group stay in the result
        // with null IG and MG columns.
        stringSql = "left join ITEMGROUP IG "
                + "ON I.groupId = IG.id "
                + "left join MASTERGROUP MG "
                + "ON I.masterGroupId = MG.id ";

        return stringSql;
    }

    public String addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags) {
        String sql = "";

        if (isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags) {
            sql += ", IG.description as itemGroupDescription, MG.description as masterGroupDescription ";
        }

        return sql;
    }

    public String addClauseOrderByInQuery(Section section, boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags, String orderByWithGrouping, String orderByWithoutGrouping, TaskExecutionManager taskExecutionManager) {

        CustomSelectCriteriaItemClauseOrderByModel customSelectCriteriaItemClauseOrderByModel = createCustomSelectCriteriaItemClauseOrderByModel(section, isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags, orderByWithGrouping, orderByWithoutGrouping);

        Section customSection = customSelectCriteriaItemClauseOrderByModel.getSection();

        // Ordering by the ids of a CONTAINS expression applies only when the section asks for it
        // and the expression is in use for this query; if that ordering yields no text, the
        // ungrouped order is used.
        if (customSection.itemsOrderedByIdsFromContainsExpression() && thereIsValidationExpressionOnShowItems()) {
            //CENÁRIO que vai orderar por ids recebidos na expressão CONTAINS
            String addOrderByReceivedIdsOrder = addOrderByReceivedIdsOrder(validationExpression, taskExecutionManager);

            if (addOrderByReceivedIdsOrder.isEmpty()) {
                return customSelectCriteriaItemClauseOrderByModel.getOrderByWithoutGrouping();
            }

            return addOrderByReceivedIdsOrder;
        } else if (customSelectCriteriaItemClauseOrderByModel.isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags()) {
            //CENÁRIO para retorno normal
            return customSelectCriteriaItemClauseOrderByModel.getOrderByWithGrouping();
        }

        return customSelectCriteriaItemClauseOrderByModel.getOrderByWithoutGrouping();
    }

    public CustomSelectCriteriaItemClauseOrderByModel createCustomSelectCriteriaItemClauseOrderByModel(Section section, boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags, String orderByWithGrouping, String orderByWithoutGrouping) {

        CustomSelectCriteriaItemClauseOrderByModel customSelectCriteriaItemClauseOrderByModel = new CustomSelectCriteriaItemClauseOrderByModel();

        customSelectCriteriaItemClauseOrderByModel.setSection(section);
        customSelectCriteriaItemClauseOrderByModel.setItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags);
        customSelectCriteriaItemClauseOrderByModel.setOrderByWithGrouping(orderByWithGrouping);
        customSelectCriteriaItemClauseOrderByModel.setOrderByWithoutGrouping(orderByWithoutGrouping);

        return customSelectCriteriaItemClauseOrderByModel;
    }

    public boolean thereIsValidationExpressionOnShowItems() {
        // Cache ids take precedence: when any are present the expression is never used, even if it
        // is not being ignored.
        if (thereIsItemCacheIds()) {
            return false;
        }

        if (!ignoreValidationExpressions) {
            // This is called separately for each clause being built, so the join and the filter it
            // guards are both decided by this answer.
            return itemService.shouldUseValidationExpressionFilterOnSQL(validationExpression, TaskExecutionManager.getInstance());
        }

        return false;
    }

    public String createValueStatementWithExpression() {
        // Uses the TaskExecutionManager singleton, so the rendered filter depends on that shared
        // state at the time of the call.
        return validationExpressionCriteria.createValueStatementWithExpression(validationExpression, TaskExecutionManager.getInstance(), section);
    }

    public boolean thereIsItemCacheIds() {
        return itemCacheIds != null && !itemCacheIds.isEmpty();
    }

    public String addInnerOrLeftJoinWithAdditionalItemInfo(long sectionId, long workedLocationId, boolean shouldUseInnerJoin) {
        // The inner join keeps only items that have an info row for this section and location; the
        // left join keeps all items, with additionalInfo null where no row exists.
        if (shouldUseInnerJoin) {
            return "inner join ADDITIONALITEMINFO AII on I.id == AII.itemId "
                    + "and AII.sectionId = " + sectionId + " "
                    + "and AII.locationId = " + workedLocationId + " ";
        } else {
            return "left join ADDITIONALITEMINFO AII on I.id == AII.itemId "
                    + "and AII.sectionId = " + sectionId + " "
                    + "and AII.locationId = " + workedLocationId + " ";
        }
    }

    public String createItemCacheIdsStatement() {
        // Only meaningful when thereIsItemCacheIds is true; the trailing space lets further text
        // follow directly.
        return new Criteria("I.id", "IN", itemCacheIds).toString() + " ";
    }
}
