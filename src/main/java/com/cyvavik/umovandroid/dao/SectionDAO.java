/*
 * Stores Section configuration rows and loads the sections of an activity. readFromCursor and
 * setContentValuesToCreateOrUpdate map the same columns in both directions. Several column names
 * differ from the model property they fill (mustFilterItems, useCollectedItemsList,
 * soundAudibleAlertItems, additionalItemsSearchValue), so renaming either side means changing both
 * methods. Flags are kept as integer columns holding 1 or 0, while mode and type settings are
 * plain integers passed through unchanged. getOrderByCollumnNames supplies exhibitionOrder as the
 * ordering column for this DAO.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;

/**
 * Maps SECTION to Section, identified by id.
 */
public class SectionDAO extends DAO<Section> {

    public SectionDAO(Context context) {
        super("SECTION", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(Section model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public Section readFromCursor(Cursor cursor) {
        // Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the
        // column, so a query feeding this method must select every column listed here, not a
        // subset.
        Section model = new Section();

        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        model.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
        // mandatory is read as a raw integer rather than compared with 1 like the flags below, so
        // whatever value is stored reaches the model unchanged.
        model.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")));
        model.setItemCompletionMode(cursor.getInt(cursor.getColumnIndexOrThrow("itemCompletionMode")));
        model.setPreviousSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("previousSectionId")));
        model.setItemSearchMode(cursor.getInt(cursor.getColumnIndexOrThrow("itemSearchMode")));
        model.setExhibitionOrder(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrder")));
        model.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        // The mustFilterItems column fills typeFilterItems and holds an integer setting rather
        // than a flag; setContentValuesToCreateOrUpdate writes it back under the same column name.
        model.setTypeFilterItems(cursor.getInt(cursor.getColumnIndexOrThrow("mustFilterItems")));
        model.setCollectedItemsMode(cursor.getInt(cursor.getColumnIndexOrThrow("useCollectedItemsList")));
        // Flags read this way are true only for a stored 1; a stored 0 or 2 both give false.
        model.setQuizMode(cursor.getInt(cursor.getColumnIndexOrThrow("quizMode")) == 1);
        model.setNumberFieldsQuiz(cursor.getInt(cursor.getColumnIndexOrThrow("numberFieldsQuiz")));
        model.setTypeLinkItems(cursor.getInt(cursor.getColumnIndexOrThrow("typeLinkItems")));
        model.setMustCleanSearchCriteriaAfterItemNotLocalized(cursor.getInt(cursor.getColumnIndexOrThrow("mustCleanSearchCriteriaAfterItemNotLocalized")) == 1);
        model.setUrlIconDownload(cursor.getString(cursor.getColumnIndexOrThrow("urlIconDownload")));
        model.setConsultationSection(cursor.getInt(cursor.getColumnIndexOrThrow("consultationSection")) == 1);
        // soundAudibleAlertItems fills playBeepOnItemsSearchMode, an integer setting, not a flag.
        model.setPlayBeepOnItemsSearchMode(cursor.getInt(cursor.getColumnIndexOrThrow("soundAudibleAlertItems")));
        // mixId is the value CustomSelectCriteriaItemGroupLinkedByMix binds as its mix parameter.
        model.setMixId(cursor.getLong(cursor.getColumnIndexOrThrow("mixId")));
        model.setRemoveItemGroupsThroughItemValidationExpressions(cursor.getInt(cursor.getColumnIndexOrThrow("removeItemGroupsThroughItemValidationExpressions")) == 1);
        model.setFocusOnFirstEditableField(cursor.getInt(cursor.getColumnIndexOrThrow("focusOnFirstEditableField")) == 1);
        model.setItemGrouping(cursor.getInt(cursor.getColumnIndexOrThrow("itemGrouping")));
        model.setAllowDuplicateItems(cursor.getInt(cursor.getColumnIndexOrThrow("allowDuplicateItems")) == 1);
        model.setActivityFinisher(cursor.getInt(cursor.getColumnIndexOrThrow("activityFinisher")) == 1);
        model.setShowSingleItem(cursor.getInt(cursor.getColumnIndexOrThrow("showSingleItem")) == 1);
        model.setGoForwardAfterCompleted(cursor.getInt(cursor.getColumnIndexOrThrow("goForwardAfterCompleted")) == 1);
        model.setSectionStructuralFunction(cursor.getInt(cursor.getColumnIndexOrThrow("sectionStructuralFunction")) == 1);
        model.setSectionStructuralFunctionType(cursor.getString(cursor.getColumnIndexOrThrow("sectionStructuralFunctionType")));
        model.setMustExecuteAutomatically(cursor.getInt(cursor.getColumnIndexOrThrow("mustExecuteAutomatically")) == 1);
        // The stored identifier becomes an ItemExhibitionType through parseByIdentifier; the write
        // side stores it back with getIdentifier.
        model.setItemExhibitionType(ItemExhibitionType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("itemExhibitionType"))));
        // The column name includes the is prefix and this exact spelling, and the write side must
        // use the same name.
        model.setCanChangeExibitionType(cursor.getInt(cursor.getColumnIndexOrThrow("isCanChangeExibitionType")) == 1);
        model.setCanAlternateItemsOnFieldsScreen(cursor.getInt(cursor.getColumnIndexOrThrow("canAlternateItemsOnFieldsScreen")) == 1);
        model.setItemsOrderType(cursor.getInt(cursor.getColumnIndexOrThrow("itemsOrderType")));
        model.setFinalizationSectionIcon(cursor.getInt(cursor.getColumnIndexOrThrow("finalizationSectionIcon")));
        model.setGroupAndSubgroupCheckCompletionMode(cursor.getInt(cursor.getColumnIndexOrThrow("groupAndSubgroupCheckCompletionMode")));
        model.setAdditionalItemsSearch(cursor.getInt(cursor.getColumnIndexOrThrow("additionalItemsSearchValue")));
        model.setEnableItemIdsCacheWhenHasValidationExpressionItemsFilter(cursor.getInt(cursor.getColumnIndexOrThrow("enableItemIdsCacheWhenHasValidationExpressionItemsFilter")) == 1);
        model.setExecuteItemOnSearchResultWithOnlyOneElement(cursor.getInt(cursor.getColumnIndexOrThrow("executeItemOnSearchResultWithOnlyOneElement")) == 1);
        model.setShowItemIcon(cursor.getInt(cursor.getColumnIndexOrThrow("showItemIcon")) == 1);

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(Section model, ContentValues values) {
        // The id is always written, 0 included, so unlike RetroalimentationRollbackDAO the caller
        // must supply the section id.
        values.put("id", model.getId());
        values.put("description", model.getDescription());
        values.put("activityId", model.getActivityId());
        values.put("mandatory", model.getMandatory());
        values.put("itemCompletionMode", model.getItemCompletionMode());
        values.put("previousSectionId", model.getPreviousSectionId());
        values.put("itemSearchMode", model.getItemSearchMode());
        values.put("exhibitionOrder", model.getExhibitionOrder());
        values.put("alternativeId", model.getAlternativeId());
        values.put("mustFilterItems", model.getTypeFilterItems());
        values.put("useCollectedItemsList", model.getCollectedItemsMode());
        // Boolean getters are stored with put(String, Boolean), which SQLite keeps as 1 or 0,
        // matching the == 1 test in readFromCursor.
        values.put("quizMode", model.isQuizMode());
        values.put("numberFieldsQuiz", model.getNumberFieldsQuiz());
        values.put("typeLinkItems", model.getTypeLinkItems());
        values.put("mustCleanSearchCriteriaAfterItemNotLocalized", model.isMustCleanSearchCriteriaAfterItemNotLocalized());
        values.put("urlIconDownload", model.getUrlIconDownload());
        values.put("consultationSection", model.isConsultationSection());
        values.put("soundAudibleAlertItems", model.getPlayBeepOnItemsSearchMode());
        values.put("mixId", model.getMixId());
        values.put("removeItemGroupsThroughItemValidationExpressions", model.isRemoveItemGroupsThroughItemValidationExpressions());
        values.put("focusOnFirstEditableField", model.isFocusOnFirstEditableField());
        values.put("itemGrouping", model.getItemGrouping());
        values.put("allowDuplicateItems", model.isAllowDuplicateItems());
        values.put("activityFinisher", model.isActivityFinisher());
        values.put("showSingleItem", model.isShowSingleItem());
        // The getter for goForwardAfterCompleted is mustGoForwardAfterCompleted, not an
        // is-prefixed name.
        values.put("goForwardAfterCompleted", model.mustGoForwardAfterCompleted());
        values.put("sectionStructuralFunction", model.isSectionStructuralFunction());
        values.put("sectionStructuralFunctionType", model.getSectionStructuralFunctionType());
        values.put("mustExecuteAutomatically", model.isMustExecuteAutomatically());
        // getItemExhibitionType must be non-null, as its identifier is read without a check.
        values.put("itemExhibitionType", model.getItemExhibitionType().getIdentifier());
        values.put("isCanChangeExibitionType", model.isCanChangeExibitionType());
        values.put("canAlternateItemsOnFieldsScreen", model.isCanAlternateItemsOnFieldsScreen());
        values.put("itemsOrderType", model.getItemsOrderType());
        values.put("finalizationSectionIcon", model.getFinalizationSectionIcon());
        values.put("groupAndSubgroupCheckCompletionMode", model.getGroupAndSubgroupCheckCompletionMode());
        values.put("additionalItemsSearchValue", model.getAdditionalItemsSearch());
        values.put("enableItemIdsCacheWhenHasValidationExpressionItemsFilter", model.isEnableItemIdsCacheWhenHasValidationExpressionItemsFilter());
        values.put("executeItemOnSearchResultWithOnlyOneElement", model.isExecuteItemOnSearchResultWithOnlyOneElement());
        values.put("showItemIcon", model.isShowItemIcon());
    }

    /**
     * The sections of one activity, matched on the activityId column alone.
     */
    public DataResult<Section> retrieveSectionsFromActivityId(long activityId) {
        return retrieve(new Criteria("activityId", activityId));
    }

    /**
     * Names exhibitionOrder as this DAO's ordering column; a fresh array is returned on each call.
     */
    @Override
    public String[] getOrderByCollumnNames() {
        return new String[] { "exhibitionOrder" };
    }
}
