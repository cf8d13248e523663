/*
 * Builds a SQL statement that counts the distinct items a section shows, writing it at
 * construction time into the builder inherited from CustomCriteriaItem; toString then returns the
 * finished text. The constructor picks one of four builders. A section with a mix id counts items
 * joined through ITEMMIX. Otherwise getTypeLinkItems chooses items linked to the section directly
 * (0), items linked through their group (1), or all items (any other value). Each builder adds a
 * CUSTOMFIELDVALUE join and its expression filter when the inherited validation check says so, and
 * appends the caller's criteria last.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomCountCriteriaItem extends CustomCriteriaItem {

    /**
     * When true, groupId and masterGroupId are selected next to the count.
     */
    public final boolean includeGroupIdAndMasterGroupId;
    /**
     * When true, ITEMGROUP is added to the FROM list; no join condition for it is written here, so
     * the caller's criteria must supply one.
     */
    public final boolean joinItemGroup;

    /**
     * The shorter constructors pass on the given or null criteria and turn off both the ITEMGROUP
     * join and the group columns.
     */
    public CustomCountCriteriaItem(Context context, Section section, boolean forceDefaultWhere, boolean ignoreValidationExpression) {
        this(context, section, null, forceDefaultWhere, false, false, ignoreValidationExpression);
    }

    public CustomCountCriteriaItem(Context context, Section section, Criteria criteria, boolean forceDefaultWhere, boolean ignoreValidationExpression) {
        this(context, section, criteria, forceDefaultWhere, false, false, ignoreValidationExpression);
    }

    public CustomCountCriteriaItem(Context context, Section section, Criteria criteria, boolean forceDefaultWhere, boolean joinProductGroup, boolean includeProductGroupAndMasterProductGroup, boolean ignoreValidationExpressions) {
        super(context, section, ignoreValidationExpressions, null);
        this.includeGroupIdAndMasterGroupId = includeProductGroupAndMasterProductGroup;
        this.joinItemGroup = joinProductGroup;

        //Verifica se a seção foi criada a partir do mixer
        if (section.hasMixId()) {
            getSql().append(getBaseCountSQLStatementBySectionWithMix(section, criteria));
            return;
        }

        // Example: a section with no mix id, typeLinkItems 0 and id 7, with no criteria, no
        // ITEMGROUP and no expression, yields SELECT COUNT(DISTINCT I.id) from ITEM I, SECTIONITEM
        // SI where I.id = SI.itemId AND SI.sectionId = 7.
        if (section.getTypeLinkItems() == 0) {
            getSql().append(getBaseSQLCountStatementBySectionLinkedByItems(section, criteria));
        } else if (section.getTypeLinkItems() == 1) {
            getSql().append(getBaseSQLCountStatementBySectionLinkedBySubgroup(section, criteria));
        } else {
            getSql().append(getBaseCountSQLStatementBySectionLinkedByAllItems(criteria, forceDefaultWhere, section));
        }
    }

    /**
     * Returns the extra select columns led by a comma, or an empty string, so the result can sit
     * right after COUNT(...) in every builder.
     */
    private String addGroupIdAndMasterGroupIdOnSql() {
        if (includeGroupIdAndMasterGroupId)
            return ", I.groupId, I.masterGroupId ";
        return "";
    }

    private String getBaseCountSQLStatementBySectionLinkedByAllItems(Criteria criteria, boolean forceDefaultWhere, Section section) {
        String sql;
        if (joinItemGroup) {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I, ITEMGROUP IG ";
        } else {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I ";
        }

        if (thereIsValidationExpressionOnShowItems()) {
            if (section.isTypeFilterItemsByTaskAndLocation()) {
                // For sections that filter by task and location, a custom field value counts for
                // an item when its entityId is the id of a LOCATIONITEM or TASKITEM row for that
                // item.
                sql += "LEFT JOIN CUSTOMFIELDVALUE CFV ON I.id = (SELECT LI.ItemId FROM LOCATIONITEM LI WHERE LI.id = CFV.entityId union SELECT TI.ItemId FROM TASKITEM TI WHERE TI.id = CFV.entityId) AND CFV.entityType = 3 ";
            } else {
                sql += "LEFT JOIN CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
            }
        }

        // Unlike the other builders, this one has no fixed WHERE condition, so it writes where
        // itself only when the expression, the criteria or forceDefaultWhere calls for it.
        if (criteria == null) {
            // With forceDefaultWhere and no criteria, the text ends in "where " or "AND ", so more
            // conditions must be appended before it can run.
            if (forceDefaultWhere) {
                sql = sql + "where ";
                if (thereIsValidationExpressionOnShowItems()) {
                    sql = sql + createValueStatementWithExpression() + "AND ";
                }
            } else {
                if (thereIsValidationExpressionOnShowItems()) {
                    sql += "where " + createValueStatementWithExpression();
                }
            }
        } else {
            sql = sql + "where ";
            if (thereIsValidationExpressionOnShowItems()) {
                sql = sql + createValueStatementWithExpression() + "AND ";
            }
            // Here the criteria are appended bare, without the parentheses that addCriteria adds
            // in the other builders.
            sql = sql + criteria.toString();
        }

        return sql;
    }

    private String getBaseCountSQLStatementBySectionWithMix(Section section, Criteria criteria) {
        String sql;

        if (joinItemGroup) {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I, ITEMGROUP IG inner join ITEMMIX IM on IM.itemId = I.id ";
        } else {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I inner join ITEMMIX IM on IM.itemId = I.id ";
        }

        if (thereIsValidationExpressionOnShowItems()) {
            sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
        }

        // The mix filter is always the first WHERE condition, so the expression and the criteria
        // that follow each begin with AND.
        sql += "where IM.mixId = " + section.getMixId() + " ";

        if (thereIsValidationExpressionOnShowItems()) {
            sql += "AND " + createValueStatementWithExpression();
        }

        sql += addCriteria(criteria);

        return sql;
    }

    private String getBaseSQLCountStatementBySectionLinkedByItems(Section section, Criteria criteria) {
        String sql;

        if (joinItemGroup) {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I, ITEMGROUP IG, SECTIONITEM SI ";
        } else {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I, SECTIONITEM SI ";
        }

        if (thereIsValidationExpressionOnShowItems()) {
            sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
        }

        sql += "where I.id = SI.itemId AND SI.sectionId = " + section.getId() + " ";

        if (thereIsValidationExpressionOnShowItems()) {
            sql += "AND " + createValueStatementWithExpression();
        }

        sql += addCriteria(criteria);

        return sql;
    }

    private String getBaseSQLCountStatementBySectionLinkedBySubgroup(Section section, Criteria criteria) {
        String sql;

        if (joinItemGroup) {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I, ITEMGROUP IG, SECTIONITEMGROUP SIG ";
        } else {
            sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql()
                    + "from ITEM I, SECTIONITEMGROUP SIG ";
        }

        if (thereIsValidationExpressionOnShowItems()) {
            sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
        }

        // Items reach the section through their group: an item counts when its groupId is one of
        // the item groups linked to this section.
        sql += "where I.groupId = SIG.itemGroupId AND SIG.sectionId = " + section.getId() + " ";
        if (thereIsValidationExpressionOnShowItems()) {
            sql += "AND " + createValueStatementWithExpression();
        }
        sql += addCriteria(criteria);
        return sql;
    }

    @Override
    public String addCriteria(Criteria criteria) {
        String sql = "";

        if (criteria != null) {
            // The parentheses keep an OR inside the criteria from escaping the AND that ties it to
            // the section conditions.
            sql += "AND (" + criteria.toString() + ") ";
        }
        return sql;
    }

    @Override
    public String toString() {
        return getSql().toString();
    }
}
