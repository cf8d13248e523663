/*
 * Builds SQLite queries over the ITEM table and turns their rows into Item objects, on top of the
 * generic DAO base. Most query text comes from CustomSelectCriteriaItemFactory or
 * CustomCountCriteriaItem, with a Criteria this class assembles from the section's
 * task-and-location filter, the selected group and the item ids. Free-text search is spliced
 * together as raw SQL. It draws on criterionsForSearchItems, which must be set before searching,
 * to decide whether alternativeId, the cleaned description and custom field values take part. The
 * groupingByHeader flag is shared state that makes cursorToList insert header-only items between
 * rows. retrieveByItemsTagsAndSectionId raises that flag and lowers it again around its query.
 */
package com.cyvavik.umovandroid.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.cyvavik.umovandroid.dao.customcriteria.CustomCountCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.SearchItemsSettings;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;
import com.cyvavik.umovandroid.util.SearchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO for Item rows. It adds section-, group-, task- and tag-aware queries to the base class's
 * generic retrieve and count methods.
 */
public class ItemDAO extends DAO<Item> {

    /**
     * Search settings consulted by the search helpers. They iterate this list without a null
     * check, so it must be assigned through the setter before
     * searchByAttributesFilteredByItemsTask is called.
     */
    public List<SearchItemsSettings> criterionsForSearchItems;

    // When set, cursorToList inserts a header-only item whenever the item header changes
    public boolean groupingByHeader = false;

    public ItemDAO(Context context){
        // Binds this DAO to the ITEM table for the base class's generic operations.
        super("ITEM", context);
    }

    /**
     * Builds the parenthesised alternativeId/description part of the search condition. It is only
     * reached when at least one of the two is enabled, so the opening and closing parentheses
     * always balance. With only alternativeId enabled and a LIKE mode, searching abc gives
     * (lower(I.alternativeId)  LIKE '%abc%' ). With only description enabled it gives (description
     * terms). With both enabled, the two parts are joined by OR inside one pair of parentheses.
     */
    private String addAlternativeIdAndDescriptionIfIsToConsult(String itemToBeSearched, Section selectedSection){

        final boolean alternativeIdAddToCriteriaBySearch = isAlternativeIdAddToCriteriaBySearch();
        final boolean descriptionAddToCriteriaBySearch = isDescriptionAddToCriteriaBySearch();

        StringBuilder alternativeIdAndDescriptionToConsult = new StringBuilder();

        // The opening parenthesis is written here when alternativeId takes part; otherwise the
        // description branch writes it.
        if(alternativeIdAddToCriteriaBySearch){
            alternativeIdAndDescriptionToConsult.append("(lower(I.alternativeId) ");
            alternativeIdAndDescriptionToConsult.append(addOperatorLikeOrEqualsToClauseByAlternativeId(selectedSection,itemToBeSearched));
        }

        if(descriptionAddToCriteriaBySearch){

            // When alternativeId already opened the group, the description terms are OR-ed into it
            // rather than starting a new one.
            if(alternativeIdAddToCriteriaBySearch){
                alternativeIdAndDescriptionToConsult.append(" OR ");
            } else{
                alternativeIdAndDescriptionToConsult.append("(");
            }

            alternativeIdAndDescriptionToConsult.append(addDescriptionCriteriaUsingFullTextSearch(itemToBeSearched));
            alternativeIdAndDescriptionToConsult.append(")");
        } else{
            alternativeIdAndDescriptionToConsult.append(")");
        }

        return alternativeIdAndDescriptionToConsult.toString();
    }

    /**
     * ANDs one LIKE condition per search term against cleanDescription, so every term must appear
     * somewhere in the description, in any order. For two terms a and b it yields
     * lower(I.cleanDescription) LIKE '%a%' AND lower(I.cleanDescription) LIKE '%b%'. Each term
     * goes through the same accent-and-case cleaner used when cleanDescription is stored, so the
     * match ignores accents and case.
     */
    private String addDescriptionCriteriaUsingFullTextSearch(String itemToBeSearched) {

        StringBuilder descriptionCriteria = new StringBuilder();
        final String[] splittedSearchByBlankSpace = SearchUtils.searchTextFormatted(itemToBeSearched);

        boolean isToAddOperatorAnd = false;

        // Every term is followed by " AND ", and the trailing one is cut off after the loop.
        for (String eachSearch : splittedSearchByBlankSpace) {
            descriptionCriteria.append("lower(I.cleanDescription) LIKE '%");
            descriptionCriteria.append(CleanerAccentsAndCedilla.getInstance().getCleanAndLowerCase(eachSearch.trim()));
            descriptionCriteria.append("%' AND ");
            isToAddOperatorAnd = true;
        }

        // Only trims when at least one term was added. With no terms, lastIndexOf would return -1
        // and delete would throw.
        if(isToAddOperatorAnd){
            descriptionCriteria.delete(descriptionCriteria.lastIndexOf(" AND "), descriptionCriteria.length());
        }

        return descriptionCriteria.toString();
    }

    /**
     * Chooses exact equality when the section's item search mode is 1 or 2, and a substring LIKE
     * for any other mode. The text is inserted into the quotes as given, so the caller must
     * already have lower-cased and quote-escaped it.
     */
    private String addOperatorLikeOrEqualsToClauseByAlternativeId(Section selectedSection, String itemToBeSearched){

        StringBuilder likeOrEqualsFumction = new StringBuilder();

        if(selectedSection.getItemSearchMode() == 1 || selectedSection.getItemSearchMode() == 2){
            likeOrEqualsFumction.append(" = '");
            likeOrEqualsFumction.append(itemToBeSearched);
            likeOrEqualsFumction.append("' ");
        }
        else{
            likeOrEqualsFumction.append(" LIKE '%");
            likeOrEqualsFumction.append(itemToBeSearched);
            likeOrEqualsFumction.append("%' ");
        }

        return likeOrEqualsFumction.toString();
    }

    /**
     * Appends the alternativeId/description group only when one of those fields is enabled,
     * leaving the builder untouched otherwise.
     */
    private void addStatementByAlternativeIdOrDescriptionForSearch(String itemToBeSearched, Section selectedSection, StringBuilder sb){

        if(isAlternativeIdOrDescriptionAddCriteriaBySearch()){
            sb.append(" ");
            sb.append(addAlternativeIdAndDescriptionIfIsToConsult(itemToBeSearched, selectedSection));
        }
    }

    /**
     * Appends the custom-field EXISTS condition when any custom field is enabled for searching.
     */
    private void addStatementByCustomFieldForSearch(String itemToBeSearched, StringBuilder sb){

        if(isExistCustomFieldCriteriaForConsult()){

            // OR is needed only if the alternativeId/description group was written just before, so
            // the two alternatives sit side by side inside the caller's parentheses.
            if(isAlternativeIdOrDescriptionAddCriteriaBySearch()){
                sb.append(" OR ");
            }

            sb.append(createStatementByCustomFieldForSearch(itemToBeSearched));
        }
    }

    /**
     * Produces the SELECT plus the fixed filters of a search. The caller then appends the
     * parenthesised text condition directly after it.
     */
    private String createBaseSelectStatamentSearch(Section section, @Nullable MasterGroup selectedMasterGroup, @Nullable ItemGroup selectedGroup, final long taskId, final long locationId){

        // Whether show-items validation expressions exist for this section is looked up by section
        // id and handed to the select factory.
        boolean isThereValidationExpressionsOnShowsItems = ExpressionsController.getInstance(getContext()).thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(section.getId());

        CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, null, true, true, false, isThereValidationExpressionsOnShowsItems, locationId, false,null);

        StringBuilder baseSelectStatamentSearch = new StringBuilder(customSelectCriteriaItem.toString());
        baseSelectStatamentSearch.append(createMainWhereClauseForSearch(section, selectedMasterGroup, selectedGroup, taskId, locationId));

        return baseSelectStatamentSearch.toString();
    }

    /**
     * Emits the group and task/location filters. Each one ends in " AND", so the text is
     * open-ended and expects the caller to append one more condition. For master group 5 and group
     * 9, with the task filter off, the result is " AND I.masterGroupId = 5 AND I.groupId = 9 AND".
     */
    private String createMainWhereClauseForSearch(Section section, @Nullable MasterGroup selectedMasterGroup, @Nullable ItemGroup selectedGroup, final long taskId, final long locationId) {

        StringBuilder mainWhereClause = new StringBuilder();

        // When typeLinkItems is 2, no leading AND is written and the first condition joins
        // directly onto the base select text.
        if(section.getTypeLinkItems() != 2){
            mainWhereClause.append(" AND");
        }

        if(selectedMasterGroup != null){
            mainWhereClause.append(" I.masterGroupId = ");
            mainWhereClause.append(selectedMasterGroup.getId());
            mainWhereClause.append(" AND");
        }

        if(selectedGroup != null){
            mainWhereClause.append(" I.groupId = ");
            mainWhereClause.append(selectedGroup.getId());
            mainWhereClause.append(" AND");
        }

        // The task/location filter is wrapped in a Criteria and rendered through its toString
        // before the trailing AND.
        if(section.isTypeFilterItemsByTaskAndLocation()){
            mainWhereClause.append(" ");
            mainWhereClause.append(new Criteria(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId)).toString());
            mainWhereClause.append(" AND");
        }

        return mainWhereClause.toString();
    }

    /**
     * Builds a placeholder item that carries only the master group and group descriptions. The
     * list uses it as a section header row.
     */
    private Item createNewItemFromHeaderInRetrieveForTags(Item item) {

        Item newHeaderItem = new Item();
        newHeaderItem.setMasterGroupDescription(item.getMasterGroupDescription());
        newHeaderItem.setItemGroupDescription(item.getItemGroupDescription());
        newHeaderItem.setOnlyHeader(true);

        return newHeaderItem;
    }

    /**
     * Matches items that have at least one value, among the enabled custom field ids, whose
     * lower-cased externalValue contains the search text. For fields 3 and 4 and text ab, the core
     * is CFV.customFieldId in ( 3, 4 ) and  lower(CFV.externalValue) LIKE '%ab%'.
     */
    private String createStatementByCustomFieldForSearch(String itemToBeSearched) {

        StringBuilder statamentByCustomFieldForSearch = new StringBuilder();

        statamentByCustomFieldForSearch.append(" exists(select 1 from customFieldValue CFV where CFV.entityId = I.id and ");
        statamentByCustomFieldForSearch.append("(CFV.customFieldId in ( ");
        statamentByCustomFieldForSearch.append(getCustomFieldIdsAddToCriteriaBySearch());
        statamentByCustomFieldForSearch.append(") and ");
        statamentByCustomFieldForSearch.append(" lower(CFV.externalValue) LIKE '%");
        statamentByCustomFieldForSearch.append(itemToBeSearched);
        statamentByCustomFieldForSearch.append("%' ))");

        return statamentByCustomFieldForSearch.toString();
    }

    /**
     * Returns the task/location Criteria when the section filters items that way, and null
     * otherwise. A null Criteria is passed on to the select factory as is.
     */
    private Criteria fromSectionFilteredByItemsTaskCriteria(Section section, long taskId, long locationId) {

        Criteria fromSectionFilteredByItemsTaskCriteria = null;

        if(section.isTypeFilterItemsByTaskAndLocation()){
            fromSectionFilteredByItemsTaskCriteria = new Criteria(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
        }

        return fromSectionFilteredByItemsTaskCriteria;
    }

    /**
     * Joins the record ids with ", " and then deletes the last comma. For ids 3 and 4 it builds
     * "3, 4, " and returns "3, 4 ", which is valid inside SQL IN ( ... ).
     */
    private String generateCustomFieldsIdsCriteria(List<SearchItemsSettings> customFieldsOnSearch) {

        StringBuilder customFieldsIds = new StringBuilder();
        for (SearchItemsSettings customFieldOnSearch : customFieldsOnSearch) {
            customFieldsIds.append(customFieldOnSearch.getRecordId());
            customFieldsIds.append(", ");
        }

        // length-2 points at the final comma, because every id is followed by a comma and a space.
        // An empty list would make this index -1, which is why the only caller returns early on
        // empty.
        customFieldsIds.deleteCharAt(customFieldsIds.toString().length()-2);
        return customFieldsIds.toString();
    }

    /**
     * Linear lookup by record id. It returns the first match, or null when no setting has that id.
     */
    @Nullable
    private SearchItemsSettings getCriteriaByRecordId(String recordId) {

        SearchItemsSettings recordIDCriteria = null;

        for (SearchItemsSettings eachCriteria : getCriterionsForSearchItems()) {
            if(eachCriteria.getRecordId().equals(recordId)){
                recordIDCriteria = eachCriteria;
                break;
            }
        }

        return recordIDCriteria;
    }

    /**
     * ORs one LIKE per tag, then ANDs the task/location filter when the section uses it. Tags {a,
     * b} give I.tags like '%,a,%' or I.tags like '%,b,%'. Because the pattern wraps the tag in
     * commas, a tag only matches as a whole comma-delimited entry in the stored tags string. An
     * empty set yields an empty string.
     */
    private String getCriteriaForItemTagsQuery(Set<String> tags, long taskId, Section section, long locationId) {

        StringBuilder criteriaTagsQuery = new StringBuilder();
        int i = 0;

        for (String tag : tags) {
            i++;
            // Single quotes in a tag are doubled so the tag cannot end the SQL literal early.
            String escapedTag = tag.replace("'", "''");
            // The counter finds the last tag in the set's iteration order, so that tag gets no
            // trailing "or".
            if(i < tags.size()){
                criteriaTagsQuery.append("I.tags like '%," + escapedTag + ",%' or ");
            } else{
                criteriaTagsQuery.append("I.tags like '%," + escapedTag + ",%'");
            }
        }

        if(section.isTypeFilterItemsByTaskAndLocation()){
            criteriaTagsQuery.append(" and ");
            criteriaTagsQuery.append(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
        }

        return criteriaTagsQuery.toString();
    }

    /**
     * Shared entry point for the list and count queries, so both use the same group and
     * task/location filter.
     */
    private Criteria getCriteriaToListOrCountItems(Section section, @Nullable ItemGroup optionalSelectedItemGroup, long taskId, long locationId) {
        return getGroupFilteredByItemsTaskCriteria(section, optionalSelectedItemGroup, taskId, locationId);
    }

    /**
     * Collects the enabled custom-field settings and renders their ids for an IN list. It returns
     * an empty string when there are none, so generateCustomFieldsIdsCriteria is never given an
     * empty list.
     */
    private String getCustomFieldIdsAddToCriteriaBySearch() {

        List<SearchItemsSettings> customFieldsOnSearch = new ArrayList<>();

        for (SearchItemsSettings eachCriteria : getCriterionsForSearchItems()) {
            if(eachCriteria.isCustomField() && eachCriteria.getToConsult() ){
                customFieldsOnSearch.add(eachCriteria);
            }
        }

        if(customFieldsOnSearch.isEmpty()){
            return "";
        }

        return generateCustomFieldsIdsCriteria(customFieldsOnSearch);
    }

    /**
     * Lists the columns a list query selects. The columns needed by the given operand field
     * mappings are merged with the fixed ones in a HashSet, so duplicates collapse and the array
     * order is not defined.
     */
    public String[] getColumnsToListItems(@Nullable Set<ItemOperandFieldType> collaborationsAndFieldMapping,  Section selectedSection) {

        Set<String> columnsNamesOfTableItem = new HashSet<>();

        if(collaborationsAndFieldMapping != null){
            for (ItemOperandFieldType mapping : collaborationsAndFieldMapping) {
                columnsNamesOfTableItem.add("I." + mapping.getDatabaseTableColumn());
            }
        }

        columnsNamesOfTableItem.add("I.id");
        columnsNamesOfTableItem.add("I.alternativeId");
        columnsNamesOfTableItem.add("I.description");
        // SI.mandatory is selected only for link type 0, the same type for which
        // retrieveMandatoryItemsFromSectionFilteredByItemsTask filters on it.
        if(selectedSection.getTypeLinkItems() == 0){
            columnsNamesOfTableItem.add("SI.mandatory");
        }
        columnsNamesOfTableItem.add("I.urlIconDownload");

        columnsNamesOfTableItem.add("I.groupId");
        columnsNamesOfTableItem.add("I.masterGroupId");

        // The group's alternativeId is aliased so readFromCursor can find it under
        // itemGroupAlternativeIdentifier without clashing with I.alternativeId.
        columnsNamesOfTableItem.add("IG.alternativeId as itemGroupAlternativeIdentifier");

        String[] columnsFromItem = new String[columnsNamesOfTableItem.size()];

        return columnsNamesOfTableItem.toArray(columnsFromItem);
    }

    /**
     * Combines an optional group equality with the optional task/location filter. It returns the
     * group criteria alone, the task/location filter alone, both joined with AND, or null when
     * neither applies.
     */
    private Criteria getGroupFilteredByItemsTaskCriteria(Section section, @Nullable ItemGroup selectedItemGroup, long taskId, long locationId) {

        Criteria selectedItemGroupCriteria = null;

        if(selectedItemGroup != null){
            selectedItemGroupCriteria = new Criteria("I.groupId", selectedItemGroup.getId());
        }

        if(section.isTypeFilterItemsByTaskAndLocation()){
            if(selectedItemGroupCriteria == null){
                return new Criteria(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
            }

            return selectedItemGroupCriteria.and(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
        }

        return selectedItemGroupCriteria;
    }

    /**
     * Restricts I.id to items linked to the task or to the location. UNION merges both id sets, so
     * an item linked to both still counts once. Both ids are longs and are concatenated directly
     * into the text.
     */
    private String getTaskItemAndLocationItemFilterSQLStatement(final long taskId, final long locationId) {
        return "I.id in (select TI.itemId from TaskItem TI where TI.taskId = " + taskId +
                " union select LI.itemId from LocationItem LI where LI.locationId = " + locationId +
                ")";
    }

    /**
     * Returns true only when an alternativeId setting exists and is marked for consulting. A
     * missing setting counts as false.
     */
    private boolean isAlternativeIdAddToCriteriaBySearch() {

        SearchItemsSettings alternativeIdCriteriaSearch = getCriteriaByRecordId(SearchItemsSettings.Companion.getALTERNATIVE_ID_RECORD_ID());

        if(alternativeIdCriteriaSearch != null){
            return alternativeIdCriteriaSearch.getToConsult();
        }

        return false;
    }

    /**
     * Guards both the building of the alternativeId/description group and the OR placed before the
     * custom-field condition.
     */
    private boolean isAlternativeIdOrDescriptionAddCriteriaBySearch() {
        return isAlternativeIdAddToCriteriaBySearch() || isDescriptionAddToCriteriaBySearch();
    }

    /**
     * Returns true only when a description setting exists and is marked for consulting. A missing
     * setting counts as false.
     */
    private boolean isDescriptionAddToCriteriaBySearch() {

        SearchItemsSettings descriptionAddToCriteriaBySearch = getCriteriaByRecordId(SearchItemsSettings.Companion.getDESCRIPTION_RECORD_ID());

        if(descriptionAddToCriteriaBySearch != null){
            return descriptionAddToCriteriaBySearch.getToConsult();
        }

        return false;
    }

    /**
     * Returns true as soon as one custom-field setting is marked for consulting, the same test
     * getCustomFieldIdsAddToCriteriaBySearch uses to collect ids.
     */
    private boolean isExistCustomFieldCriteriaForConsult() {

        boolean existCustomFieldCriteriaForConsult = false;

        for (SearchItemsSettings eachCriteria : getCriterionsForSearchItems()) {
            if(eachCriteria.isCustomField() && eachCriteria.getToConsult() ){
                existCustomFieldCriteriaForConsult = true;
                break;
            }
        }
        return existCustomFieldCriteriaForConsult;
    }

    /**
     * Counts items per master group, joining items to their group row through I.groupId = IG.id
     * and optionally restricting by task/location. The raw cursor is returned open, so the caller
     * must close it.
     */
    public Cursor countItemFromMasterGroup(Section section, long taskId, long locationId){

        Criteria criteria = null;

        if(section.isTypeFilterItemsByTaskAndLocation()){
            criteria = new Criteria(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
        }

        // The group join condition is always present, either alone or ANDed after the
        // task/location filter.
        if(criteria == null){
            criteria = new Criteria("I.groupId = IG.id");
        } else{
            criteria = criteria.and("I.groupId = IG.id");
        }

        return getCursorFromSQL(new StringBuilder(new CustomCountCriteriaItem(getContext(), section, criteria, false, true, true, false).toString()).append(" group by I.masterGroupId").toString());

    }

    /**
     * Counts items per item group, filtered by task/location only when the section asks for it.
     * The returned cursor is left open for the caller.
     */
    public Cursor countItemsFromItemGroup(Section section, long taskId, long locationId) {

        Criteria criteria = null;

        if(section.isTypeFilterItemsByTaskAndLocation()){
            criteria = new Criteria(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
        }

        StringBuilder sb = new StringBuilder();
        sb.append(new CustomCountCriteriaItem(getContext(), section, criteria, false, false, true, false).toString());
        sb.append(" group by I.groupId ");

        return getCursorFromSQL(sb.toString());
    }

    /**
     * Counts the items that retrieveItemsToList would list for the same section, group, task and
     * location, because both use getCriteriaToListOrCountItems.
     */
    public int countItemsToList(final Section section, final @Nullable ItemGroup selectedItemGroup, long taskId, long locationId) {

        Criteria criteria = getCriteriaToListOrCountItems(section, selectedItemGroup, taskId, locationId);
        CustomCountCriteriaItem customCountCriteriaItem = new CustomCountCriteriaItem(getContext(), section, criteria, false, false);
        return getRecordsCountBySQL(customCountCriteriaItem.toString());

    }

    /**
     * Counts with the same group and task/location criteria as countItemsToList, calling the
     * underlying builder directly.
     */
    public int countItensFromSectionWithOrWithoutMixAndGroupFilteredByItemsTask(Section section, @Nullable ItemGroup optionalSelectedItemGroup, long taskId, long locationId) {
        return getRecordsCountBySQL(new CustomCountCriteriaItem(getContext(), section, getGroupFilteredByItemsTaskCriteria(section, optionalSelectedItemGroup, taskId, locationId), false, false).toString());
    }

    /**
     * Converts every cursor row into an Item. With simplified reading, header grouping is skipped.
     * Otherwise, when groupingByHeader is on, a header-only item is inserted before each row whose
     * header differs, case-insensitively, from the previous one. Rows sorted as A, A, B give
     * header A, A, A, header B, B. A first row whose header is empty gets no header, because
     * currentHeader starts as "".
     */
    @Override
    public List<Item> cursorToList(Cursor cursor, boolean isToReadSimplifiedValues) {
        List<Item> list = new ArrayList<>();
        String currentHeader = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    if(isToReadSimplifiedValues){
                        list.add(readSimplifiedFromCursor(cursor));
                    } else{
                        Item item = readFromCursor(cursor);
                        if(groupingByHeader && !item.getHeader().equalsIgnoreCase(currentHeader)){
                            Item headerItem = createNewItemFromHeaderInRetrieveForTags(item);
                            list.add(headerItem);
                            currentHeader = item.getHeader();
                        }
                        list.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Returns the list assigned by the setter, which is null until it is set.
     */
    public List<SearchItemsSettings> getCriterionsForSearchItems() {
        return criterionsForSearchItems;
    }

    /**
     * Loads the given ids and indexes them by id. Since the keys are ids, a repeated id yields one
     * entry.
     */
    public HashMap<Long, Item> getItemsByIds(List<Long> itemsToRetrieve){

        DataResult<Item> items = retrieve(new Criteria("id", "IN", itemsToRetrieve));
        // The map is sized from the result count to limit rehashing while it fills.
        HashMap<Long, Item> itemsToReturn = new HashMap<>(items.getQueryResult().size());

        for(Item eachItem : items.getQueryResult()){
            itemsToReturn.put(eachItem.getId(), eachItem);
        }

        return itemsToReturn;
    }

    /**
     * Selects every item of the section with no extra criteria and a location id of 0.
     */
    public DataResult<Item> retrieveAllItemsFromSection(Section section){
        CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, null, false, true, false, false, 0, false, null);
        return doQueryBySQL(customSelectCriteriaItem.toString());
    }

    /**
     * Reads only I.id through the list criteria, without a group, and returns the ids in cursor
     * order. The unused group filter is passed as null.
     */
    public List<Long> retrieveAllItemsIdsFromSectionWithoutFilterByGroupAndValidationExpressions(Section section, long taskId, long locationId){

        List<Long> allIds = new ArrayList<>();
        String[] columnsId =  new String[]{"I.id"};

        Criteria criteria = getCriteriaToListOrCountItems(section, null, taskId, locationId);

        CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, columnsId, criteria, false, false, false, true, locationId, false, null);

        Cursor cursor = getCursorFromSQL(customSelectCriteriaItem.toString());

        // A null cursor results in an empty list.
        if(cursor != null){
            try {
                // The count check keeps the do-while from reading column 0 of an empty cursor.
                // Column 0 is I.id, the only column selected.
                if(cursor.getCount() > 0){
                    cursor.moveToFirst();
                    do {
                        allIds.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                // On any failure the cursor is closed before the exception is rethrown. On the
                // normal path it is closed after the try.
                closeCursor(cursor);
                throw e;
            }
        }

        closeCursor(cursor);
        return allIds;
    }

    /**
     * Looks up one item by id within the section's query, passing formId in the factory's location
     * position.
     */
    public DataResult<Item> retrieveByIdAndSection(long itemId, Section section, long formId){
        CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, new Criteria("I.id", itemId), false, true, false, true, formId, false,null);
        return doQueryBySQL(customSelectCriteriaItem.toString());
    }

    /**
     * Plain ITEM-table lookup by id list, without section joins.
     */
    @Override
    public DataResult<Item> retrieveByIds(List<Long> itemIds) {
        return retrieve(new Criteria("id", "IN", itemIds));
    }

    /**
     * Section-aware lookup of several ids, using formId as the factory's location argument.
     */
    public DataResult<Item> retrieveByIdsAndSectionId(List<Long> itemIds, Section section, long formId){
        CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, new Criteria("I.id", "IN", itemIds), false, true, false, false, formId, false, null);
        return doQueryBySQL(customSelectCriteriaItem.toString());
    }

    /**
     * Loads the section's items that carry any of the selected tags. When the section groups by
     * subgroup, or by group and subgroup, both the factory's grouping option and groupingByHeader
     * are switched on, so header rows can be added between groups.
     */
    public DataResult<Item> retrieveByItemsTagsAndSectionId(Set<String> selecteTags, Section section, final long locationId, final long taskId){
        Criteria criteria = new Criteria(getCriteriaForItemTagsQuery(selecteTags, taskId, section, locationId));

        boolean isToShowgroupingByOnlySubgroupOrGroupAndSubgroup = section.isItemGroupingByOnlySubgroup() || section.isItemGroupingByGroupAndSubgroup();

        // The flag is raised only for this query and lowered again right after it, so later
        // queries through the same DAO are not grouped.
        groupingByHeader = isToShowgroupingByOnlySubgroupOrGroupAndSubgroup;

        CustomCriteriaItem customCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, criteria, false, true, isToShowgroupingByOnlySubgroupOrGroupAndSubgroup, false, locationId, false, null);
        DataResult<Item> result = doQueryBySQL(customCriteriaItem.toString());

        groupingByHeader = false;

        return result;
    }

    /**
     * Loads one item by id. When the section filters by task and location, it must also be linked
     * to that task or location, so an unlinked id returns no rows.
     */
    public DataResult<Item> retrieveItemByIdFromSectionFilteredByItemsTask(long itemId, Section section, long taskId, long locationId){

        Criteria criteria = new Criteria("I.id", itemId);

        if(section.isTypeFilterItemsByTaskAndLocation()){
            criteria = criteria.and(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
        }

        return doQueryBySQL(CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, criteria, false, true, false, false, locationId, false, null).toString());
    }

    /**
     * Returns one row per distinct groupId in ITEM. Only groupId is selected.
     */
    public DataResult<Item> retrieveItemGroupId(){
        return doQueryBySQL("SELECT DISTINCT groupId FROM ITEM");
    }

    /**
     * Raw-SQL item lookup keyed by a field historical id. Entries of one custom entity are joined
     * to items by matching item.alternativeId against one custom field value. The entry's second
     * custom field value must equal the value stored in one specific field of the given activity
     * historical. Results are ordered by description.
     */
    public DataResult<Item> retrieveItemsForRunSectionValueExpressionsDarcyPacheco1(long fieldHistoricalId){
        return doQueryBySQL("select item.* from customEntityEntry, customFieldValue, customFieldValue as cf2, item, fieldHistorical "+
                "where customEntityEntry.customEntityId = 270274 "+
                "and customFieldValue.customFieldId = 635986 "+
                "and customFieldValue.entityType = 6 "+
                "and customFieldValue.entityId = customEntityEntry.id "+
                "and item.alternativeId = customFieldValue.externalValue "+
                "and cf2.customFieldId = 635987 "+
                "and cf2.entityType = 6 "+
                "and cf2.entityId = customEntityEntry.id "+
                "and CF2.externalValue = fieldHistorical.value "+
                "and fieldHistorical.fieldId = 5128540 "+
                "and fieldHistorical.activityHistoricalId = "+fieldHistoricalId+" "+
                "order by item.description");
    }

    /**
     * Returns every item linked to the task through taskItem, ordered by description, without any
     * section restriction.
     */
    public DataResult<Item> retrieveItemsForRunSectionValueExpressionsDarcyPacheco2(long taskId){
        return doQueryBySQL("select item.* from item, taskItem "+
                "where taskItem.taskId = "+taskId+" and item.id = taskItem.itemId "+
                "order by item.description");
    }

    /**
     * Same join pattern as the first lookup keyed by field historical id, with a different custom
     * entity, custom field pair and field id.
     */
    public DataResult<Item> retrieveItemsForRunSectionValueExpressionsDarcyPacheco3(long fieldHistoricalId){
        return doQueryBySQL("select item.* from customEntityEntry, customFieldValue, customFieldValue as cf2, item, fieldHistorical "+
                "where customEntityEntry.customEntityId = 488826 "+
                "and customFieldValue.customFieldId = 1419412 "+
                "and customFieldValue.entityType = 6 "+
                "and customFieldValue.entityId = customEntityEntry.id "+
                "and item.alternativeId = customFieldValue.externalValue "+
                "and cf2.customFieldId = 1419413 "+
                "and cf2.entityType = 6 "+
                "and cf2.entityId = customEntityEntry.id "+
                "and cf2.externalValue = fieldHistorical.value "+
                "and fieldHistorical.fieldId = 16021686 "+
                "and fieldHistorical.activityHistoricalId = "+fieldHistoricalId+" "+
                "order by item.description");
    }

    /**
     * Loads every item of the section, restricted to task/location items when the section uses
     * that filter.
     */
    public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTask(Section section, long taskId, long locationId) {

        Criteria filteredByItemsTaskCriteria = fromSectionFilteredByItemsTaskCriteria(section, taskId, locationId);

        CustomCriteriaItem customCountCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, filteredByItemsTaskCriteria, false, true, false, false, locationId, false, null);
        return doQueryBySQL(customCountCriteriaItem.toString());

    }

    /**
     * Paged form of retrieveItemsFromSectionFilteredByItemsTask, using the same criteria with
     * limit and offset.
     */
    public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTaskForRunSectionValueExpressions(Section section, long taskId, int limit, int offset, long locationId) {

        Criteria filteredByItemsTaskCriteria = fromSectionFilteredByItemsTaskCriteria(section, taskId, locationId);

        CustomCriteriaItem customCountCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, filteredByItemsTaskCriteria, false, true, false, false, locationId, false,null);
        return doQueryBySQL(customCountCriteriaItem.toString(), limit, offset);

    }

    /**
     * Loads the page of items shown in the list, selecting the columns from getColumnsToListItems
     * together with the shared list criteria. itemsToAvoid is handed to the factory to exclude
     * those items.
     */
    public DataResult<Item> retrieveItemsToList(Section section, @Nullable ItemGroup selectedItemGroup, long taskId, Integer limit, Integer offset, @Nullable Set<ItemOperandFieldType> collaborationsAndFieldMapping, long locationId, List<Long> itemsToAvoid) {
        String[] columnsFromItemTable = getColumnsToListItems(collaborationsAndFieldMapping, section);
        Criteria criteria = getCriteriaToListOrCountItems(section, selectedItemGroup, taskId, locationId);
        CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, columnsFromItemTable, criteria, false, true, false, false, locationId, false, itemsToAvoid);

        // When items are being avoided, the whole result is fetched and limit and offset are
        // ignored. They are applied only when the avoid list is null or empty.
        if(itemsToAvoid != null && itemsToAvoid.size()>0){
            return doQueryBySQL(customSelectCriteriaItem.toString());
        } else{
            return doQueryBySQL(customSelectCriteriaItem.toString(), limit, offset);
        }
    }

    /**
     * Loads the mandatory items of the section, filtered by task/location when configured.
     */
    public DataResult<Item> retrieveMandatoryItemsFromSectionFilteredByItemsTask(Section section, long taskId, long locationId) {

        // Mandatory flags come from SI and are queried only for link type 0. Every other link type
        // gets an empty list without touching the database.
        if(section.getTypeLinkItems() == 0){

            Criteria optionalAndMandatoryItemsCriteria = new Criteria("SI.mandatory", true);

            if(section.isTypeFilterItemsByTaskAndLocation()){
                optionalAndMandatoryItemsCriteria = optionalAndMandatoryItemsCriteria.and(getTaskItemAndLocationItemFilterSQLStatement(taskId, locationId));
            }

            CustomCriteriaItem customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, optionalAndMandatoryItemsCriteria, false, true, false, false, locationId, false,null);

            return doQueryBySQL(customSelectCriteriaItem.toString());

        } else{
            return new DataResult<>(true, "", new ArrayList<Item>());
        }
    }

    /**
     * Loads only the section's items that have additional info, using formId as the factory's
     * location argument.
     */
    public DataResult<Item> retrieveOnlyItemsWithAdditionalInfo(Section section, long formId){
        return doQueryBySQL(CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, null, false, true, false, false, formId, true, null).toString());
    }

    /**
     * Loads the section's list items whose ids are not in alreadyProcessedItemsIds.
     */
    public DataResult<Item> retrieveWithoutFieldHistoricals(List<Long> alreadyProcessedItemsIds, Section section, long taskId, long locationId) {

        Criteria criteria = getCriteriaToListOrCountItems(section, null, taskId, locationId);
        CustomCriteriaItem customSelectCriteriaItem;

        if(criteria == null){
            criteria = new Criteria("I.id", "NOT IN", alreadyProcessedItemsIds);
        } else{
            criteria.and("I.id", "NOT IN", alreadyProcessedItemsIds);
        }

        customSelectCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section,null, criteria, false, true, false,false, locationId, false, null);

        return doQueryBySQL(customSelectCriteriaItem.toString());
    }

    /**
     * Runs a paged text search over a section. The search is limited by master group, group and
     * task/location, and matches alternativeId, the cleaned description or enabled custom field
     * values. The result is sorted by description using the device's locale collation.
     */
    @SuppressLint("DefaultLocale")
    public DataResult<Item> searchByAttributesFilteredByItemsTask(String itemName, Section section, @Nullable MasterGroup selectedMasterGroup, @Nullable ItemGroup selectedGroup, Integer limit, Integer offset, long taskId, long locationId){

        // Single quotes are doubled so the search text stays inside its SQL literals
        String cleanedItemToSearch = itemName == null ? "" : itemName.trim().toLowerCase().replace("'", "''");

        StringBuilder sb = new StringBuilder();
        // The base ends with an open " AND", so the parenthesised condition appended next
        // completes the WHERE clause.
        sb.append(createBaseSelectStatamentSearch(section, selectedMasterGroup, selectedGroup, taskId, locationId));
        // The parentheses keep the OR between the text alternatives from mixing with the ANDed
        // group and task filters.
        sb.append("(");
        addStatementByAlternativeIdOrDescriptionForSearch(cleanedItemToSearch, section, sb);
        addStatementByCustomFieldForSearch(cleanedItemToSearch, sb);
        sb.append(")");
        sb.append(" ORDER by I.description collate LOCALIZED");

        return doQueryBySQL(sb.toString(), limit, offset);
    }

    /**
     * Must be called before searching, because every search helper reads this list.
     */
    public void setCriterionsForSearchItems(List<SearchItemsSettings> criterionsForSearchItems) {
        this.criterionsForSearchItems = criterionsForSearchItems;
    }

    /**
     * True when the section's count query returns zero.
     */
    public boolean thereAreNotItemsOnSection(Section section) {
        return getRecordsCountBySQL(new CustomCountCriteriaItem(getContext(), section,false, true).toString()) == 0;
    }

    /**
     * True when the section's count query returns exactly one.
     */
    public boolean thereIsOnlyOneItemOnSection(Section section) {
        return getRecordsCountBySQL(new CustomCountCriteriaItem(getContext(), section,false, true).toString()) == 1;
    }

    /**
     * Entities are matched for update or comparison by their id alone.
     */
    @Override
    public Criteria getDefaultCriteriaToCompare(Item entity) {
        return new Criteria("id", entity.getId());
    }

    /**
     * Maps one row to an Item. The group descriptions and the group alternative identifier are set
     * only when the query selected those columns.
     */
    @Override
    public Item readFromCursor(Cursor cursor) {

        CursorReader cursorReader = new CursorReader(cursor);

        Item savedObject = new Item();
        savedObject.setId(cursorReader.getLong("id"));
        savedObject.setDescription(cursorReader.getString("description"));
        savedObject.setItemGroupId(cursorReader.getLong("groupId"));
        savedObject.setAlternativeId(cursorReader.getString("alternativeId"));
        savedObject.setCustomField1(cursorReader.getString("customField1"));
        savedObject.setCustomField2(cursorReader.getString("customField2"));
        savedObject.setCustomField3(cursorReader.getString("customField3"));
        savedObject.setCustomField4(cursorReader.getString("customField4"));
        savedObject.setCustomField5(cursorReader.getString("customField5"));
        savedObject.setCustomField6(cursorReader.getString("customField6"));
        savedObject.setCustomField7(cursorReader.getString("customField7"));
        savedObject.setCustomField8(cursorReader.getString("customField8"));
        savedObject.setCustomField9(cursorReader.getString("customField9"));
        savedObject.setCustomField10(cursorReader.getString("customField10"));
        savedObject.setMasterGroupId(cursorReader.getLong("masterGroupId"));
        savedObject.setUrlIconDownload(cursorReader.getString("urlIconDownload"));
        // Only the stored value 1 counts as mandatory. Any other value means not mandatory.
        savedObject.setMandatory((cursorReader.getInt("mandatory") == 1));
        savedObject.setTags(cursorReader.getString("tags"));
        savedObject.setCustomFieldsUniqueField(cursorReader.getString("customFieldsUniqueField"));

        // These columns appear only in some queries, for example the aliased
        // itemGroupAlternativeIdentifier from getColumnsToListItems, so each is checked before
        // being read.
        if(isColumnOnCursor(cursor, "itemGroupDescription")){
            savedObject.setItemGroupDescription(cursorReader.getString("itemGroupDescription"));
        }

        if(isColumnOnCursor(cursor, "masterGroupDescription")){
            savedObject.setMasterGroupDescription(cursorReader.getString("masterGroupDescription"));
        }

        savedObject.setAdditionalInfo(cursorReader.getString("additionalInfo"));

        if(isColumnOnCursor(cursor, "itemGroupAlternativeIdentifier")){
            savedObject.setItemGroupAlternativeIdentifier(cursorReader.getString("itemGroupAlternativeIdentifier"));
        }

        return savedObject;
    }

    /**
     * Fills the insert/update values from the entity, adding a derived cleanDescription column
     * next to description.
     */
    @Override
    public void setContentValuesToCreateOrUpdate(Item entity, ContentValues values) {
        values.put("id", entity.getId());
        values.put("description", entity.getDescription());
        // cleanDescription holds the accent-stripped, lower-cased description that the full-text
        // search matches against with the same cleaner, making search independent of accents and
        // case.
        String cleanedDescription = CleanerAccentsAndCedilla.getInstance().getCleanAndLowerCase(entity.getDescription());
        values.put("cleanDescription", cleanedDescription);
        values.put("groupId", entity.getItemGroupId());
        values.put("alternativeId", entity.getAlternativeId());
        values.put("customField1", entity.getCustomField1());
        values.put("customField2", entity.getCustomField2());
        values.put("customField3", entity.getCustomField3());
        values.put("customField4", entity.getCustomField4());
        values.put("customField5", entity.getCustomField5());
        values.put("customField6", entity.getCustomField6());
        values.put("customField7", entity.getCustomField7());
        values.put("customField8", entity.getCustomField8());
        values.put("customField9", entity.getCustomField9());
        values.put("customField10", entity.getCustomField10());
        values.put("masterGroupId", entity.getMasterGroupId());
        values.put("urlIconDownload", entity.getUrlIconDownload());
        values.put("tags", entity.getTags());
        values.put("customFieldsUniqueField", entity.getCustomFieldsUniqueField());
    }
}
