/*
 * Holds the configuration of one section of an activity: how its items are linked, searched,
 * grouped, ordered, shown and completed, plus navigation state such as the last master group and
 * item group chosen. Most integer settings are codes that the boolean predicates below turn into
 * yes/no answers by comparing them with fixed values, so callers should ask the predicates rather
 * than compare the raw ints. isComplete is the only method that reads outside state; it asks the
 * TaskExecutionManager singleton whether the current activity historical lists this section's id
 * as completed. clone returns whatever super.clone produces.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.type.ItemsOrderType;
import com.cyvavik.umovandroid.type.SectionStructuralFunctionsType;

import java.io.Serializable;

public class Section extends BaseEntity implements Serializable, Cloneable {
	/**
	 * Both strings start empty rather than null, so toString and toHtml give text even for a
	 * section never filled in, unless a setter later stores null.
	 */
	public String alternativeId = "";
	public String description = "";
	public boolean consultationSection;
	public boolean mustExecuteAutomatically;
	public boolean mustGoForwardAfterCompleted;
	public int finalizationSectionIcon;
	public boolean showItemIcon;
	/**
	 * Execution code: 1 answers isExecuteItemOnlyBySearch, 2 answers
	 * isExecuteItemBySearchOrSelectWithFocus and 3 answers isExecuteItemByBarcodeFocus; 0 and any
	 * other value match none of them.
	 */
	public int modeExecuteItem;
	public boolean canAlternateItemsOnFieldsScreen;
	public boolean allowDuplicateItems;
	public boolean canChangeExibitionType;
	public boolean showSingleItem;
	public boolean showSomeFieldsPage;
	public boolean mustGoToNextItem;
	/**
	 * Defaults to LIST, so this is non-null unless a setter passes null.
	 */
	public ItemExhibitionType itemExhibitionType = ItemExhibitionType.LIST;
	public long activityId;
	public int exhibitionOrder;
	public int additionalItemsSearch;
	public int itemSearchMode;
	public int collectedItemsMode;
	public int mandatory;
	/**
	 * Only the value 1 is recognised, by isTypeFilterItemsByTaskAndLocation.
	 */
	public int typeFilterItems;
	/**
	 * Link code: 0 answers isTypeLinkItemsByItems, 1 answers isTypeLinkItemsByItemGroups, and 3
	 * through 7 answer isTypeLinkItemsByMix; 2 and values outside 0 to 7 match none of the three.
	 */
	public int typeLinkItems;
	/**
	 * Counts as present only when it is above 0; see hasMixId.
	 */
	public long mixId;
	public long previousSectionId;
	public boolean quizMode;
	/**
	 * Boxed, so it can be null; unboxing the getter's result into an int while it is unset throws
	 * NullPointerException.
	 */
	public Integer numberFieldsQuiz;
	/**
	 * Only the value 2 is recognised, by isItemCompletionModeAllType.
	 */
	public int itemCompletionMode;
	/**
	 * Read by the two mustCheckGroupAndSubgroup predicates: 1 enables the all-items check, 2
	 * enables the at-least-one check, 3 enables both, and any other value enables neither.
	 */
	public int groupAndSubgroupCheckCompletionMode;
	/**
	 * 1 selects grouping by subgroup only and 2 selects grouping by group and subgroup; other
	 * values match neither predicate.
	 */
	public int itemGrouping;
	/**
	 * Compared with ItemsOrderType values by the three itemsOrdered predicates; its setter
	 * receives the value under the parameter name contentType.
	 */
	public int itemsOrderType;
	public boolean enableItemIdsCacheWhenHasValidationExpressionItemsFilter;
	public int playBeepOnItemsSearchMode;
	public boolean executeItemOnSearchResultWithOnlyOneElement;
	public boolean mustCleanSearchCriteriaAfterItemNotLocalized;
	public String urlIconDownload;
	/**
	 * This flag and the type string below are stored separately, and the structural-function
	 * predicates test only the type string, never this flag.
	 */
	public boolean sectionStructuralFunction;
	public String sectionStructuralFunctionType;
	/**
	 * Held by reference, so a clone made through super.clone that copies fields shares the same
	 * Item object with the original.
	 */
	public Item defaultItem;
	public boolean usesDefaultItem;
	public boolean focusOnFirstEditableField;
	/**
	 * Selection state rather than configuration; these references are shared between a section and
	 * such a clone in the same way.
	 */
	public MasterGroup lastMasterGroupSelected;
	public ItemGroup lastItemGroupSelected;
	public boolean removeItemGroupsThroughItemValidationExpressions;
	public boolean activityFinisher;
	public boolean activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;

	public long getActivityId() {
		return activityId;
	}

	public int getAdditionalItemsSearch() {
		return additionalItemsSearch;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public int getCollectedItemsMode() {
		return collectedItemsMode;
	}

	public Item getDefaultItem() {
		return defaultItem;
	}

	public String getDescription() {
		return description;
	}

	public int getExhibitionOrder() {
		return exhibitionOrder;
	}

	public int getFinalizationSectionIcon() {
		return finalizationSectionIcon;
	}

	public int getGroupAndSubgroupCheckCompletionMode() {
		return groupAndSubgroupCheckCompletionMode;
	}

	public int getItemCompletionMode() {
		return itemCompletionMode;
	}

	public ItemExhibitionType getItemExhibitionType() {
		return itemExhibitionType;
	}

	public int getItemGrouping() {
		return itemGrouping;
	}

	public int getItemSearchMode() {
		return itemSearchMode;
	}

	public int getItemsOrderType() {
		return itemsOrderType;
	}

	public ItemGroup getLastItemGroupSelected() {
		return lastItemGroupSelected;
	}

	public MasterGroup getLastMasterGroupSelected() {
		return lastMasterGroupSelected;
	}

	public int getMandatory() {
		return mandatory;
	}

	public long getMixId() {
		return mixId;
	}

	public int getModeExecuteItem() {
		return modeExecuteItem;
	}

	public Integer getNumberFieldsQuiz() {
		return numberFieldsQuiz;
	}

	public int getPlayBeepOnItemsSearchMode() {
		return playBeepOnItemsSearchMode;
	}

	public long getPreviousSectionId() {
		return previousSectionId;
	}

	public String getSectionStructuralFunctionType() {
		return sectionStructuralFunctionType;
	}

	public int getTypeFilterItems() {
		return typeFilterItems;
	}

	public int getTypeLinkItems() {
		return typeLinkItems;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	/**
	 * Ids of 0 or below count as no mix; hasPreviousSection applies the same rule to
	 * previousSectionId.
	 */
	public boolean hasMixId() {
		return mixId > 0;
	}

	public boolean hasPreviousSection() {
		return previousSectionId > 0;
	}

	public boolean isActivityFinisher() {
		return activityFinisher;
	}

	public boolean isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted() {
		return activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	}

	public boolean isAllowDuplicateItems() {
		return allowDuplicateItems;
	}

	public boolean isCanAlternateItemsOnFieldsScreen() {
		return canAlternateItemsOnFieldsScreen;
	}

	public boolean isCanChangeExibitionType() {
		return canChangeExibitionType;
	}

	/**
	 * Looks this section up, by the id inherited from BaseEntity, in the activity historical
	 * currently held by TaskExecutionManager; when there is no current historical, it returns
	 * false instead of throwing. The singleton is queried twice, once for the null check and once
	 * for the lookup.
	 */
	public boolean isComplete() {
		if (TaskExecutionManager.getInstance().getCurrentActivityHistorical() != null)
			return TaskExecutionManager.getInstance().getCurrentActivityHistorical().containsCompletedSectionId(getId());
		return false;
	}

	public boolean isConsultationSection() {
		return consultationSection;
	}

	/**
	 * Like the other structural-function checks, this calls equals on the enum identifier, so a
	 * null type string compares unequal instead of throwing.
	 */
	public boolean isCreateTaskForSchedulingStructuralFunction() {
		return SectionStructuralFunctionsType.CREATE_TASK_FOR_SCHEDULING.getIdentifier().equals(this.getSectionStructuralFunctionType());
	}

	public boolean isEnableItemIdsCacheWhenHasValidationExpressionItemsFilter() {
		return enableItemIdsCacheWhenHasValidationExpressionItemsFilter;
	}

	public boolean isExecuteItemByBarcodeFocus() {
		return 3 == this.getModeExecuteItem();
	}

	public boolean isExecuteItemBySearchOrSelectWithFocus() {
		return 2 == this.getModeExecuteItem();
	}

	public boolean isExecuteItemOnSearchResultWithOnlyOneElement() {
		return executeItemOnSearchResultWithOnlyOneElement;
	}

	public boolean isExecuteItemOnlyBySearch() {
		return 1 == this.getModeExecuteItem();
	}

	public boolean isFocusOnFirstEditableField() {
		return focusOnFirstEditableField;
	}

	/**
	 * Hidden sections are activity finishers or item search structural functions.
	 */
	public boolean isHidden() {
		// Example: a section with activityFinisher false whose type string equals the search-items
		// identifier is hidden even when the sectionStructuralFunction flag is false.
		return isActivityFinisher() || isSearchItemsStructuralFunction();
	}

	public boolean isItemCompletionModeAllType() {
		return getItemCompletionMode() == 2;
	}

	/**
	 * Section contains granularity by group and subgroup
	 */
	public boolean isItemGroupingByGroupAndSubgroup() {
		return 2 == getItemGrouping();
	}

	/**
	 * Section contains granularity only by subgroup
	 */
	public boolean isItemGroupingByOnlySubgroup() {
		return 1 == getItemGrouping();
	}

	public boolean isMustCleanSearchCriteriaAfterItemNotLocalized() {
		return mustCleanSearchCriteriaAfterItemNotLocalized;
	}

	public boolean isMustExecuteAutomatically() {
		return mustExecuteAutomatically;
	}

	public boolean isMustGoToNextItem() {
		return mustGoToNextItem;
	}

	public boolean isQuizMode() {
		return quizMode;
	}

	public boolean isRemoveItemGroupsThroughItemValidationExpressions() {
		return removeItemGroupsThroughItemValidationExpressions;
	}

	public boolean isSearchItemsStructuralFunction() {
		return SectionStructuralFunctionsType.SEARCH_ITEMS_STRUCTURAL_FUNCTION.getIdentifier().equals(this.getSectionStructuralFunctionType());
	}

	public boolean isSectionStructuralFunction() {
		return sectionStructuralFunction;
	}

	public boolean isShowItemIcon() {
		return showItemIcon;
	}

	public boolean isShowSingleItem() {
		return showSingleItem;
	}

	public boolean isShowSomeFieldsPage() {
		return showSomeFieldsPage;
	}

	public boolean isTypeFilterItemsByTaskAndLocation() {
		return 1 == this.getTypeFilterItems();
	}

	public boolean isTypeLinkItemsByItemGroups() {
		return 1 == this.getTypeLinkItems();
	}

	public boolean isTypeLinkItemsByItems() {
		return 0 == this.getTypeLinkItems();
	}

	public boolean isTypeLinkItemsByMix() {
		// Example: typeLinkItems 5 returns true here, while 2 returns false here and in the other
		// two link predicates.
		return 3 == this.getTypeLinkItems() || 4 == this.getTypeLinkItems()
				|| 5 == this.getTypeLinkItems() || 6 == this.getTypeLinkItems()
				|| 7 == this.getTypeLinkItems();
	}

	public boolean isUsesDefaultItem() {
		return usesDefaultItem;
	}

	public boolean isVibraComboStructuralFunction() {
		return SectionStructuralFunctionsType.VIBRA_COMBO.getIdentifier().equals(this.getSectionStructuralFunctionType());
	}

	/**
	 * Items ordered as they appear on the mix
	 */
	public boolean itemsOrderedByInputOnMix() {
		// Each order predicate compares itemsOrderType with one ItemsOrderType value using ==, so
		// a code that matches none of those values makes all three false.
		return this.getItemsOrderType() == ItemsOrderType.ORDER_BY_ITEMS_ON_MIX.getType();
	}

	/**
	 * Items ordered as they were added manually on the section
	 */
	public boolean itemsOrderedByManualInputOnSection() {
		return this.getItemsOrderType() == ItemsOrderType.ORDER_BY_ITEMS_ADDED_MANUALLY_ON_SECTION.getType();
	}

	/**
	 * Items ordered by the order of the received ids
	 */
	public boolean itemsOrderedByIdsFromContainsExpression() {
		return this.getItemsOrderType() == ItemsOrderType.ORDER_BY_RECEIVED_ID_ORDER.getType();
	}

	/**
	 * Example: mode 3 returns true here and in
	 * mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled, mode 1 returns true only here, and
	 * mode 0 returns true in neither.
	 */
	public boolean mustCheckGroupAndSubgroupWhenAllItemsHasFilled() {
		return this.groupAndSubgroupCheckCompletionMode == 1
				|| this.groupAndSubgroupCheckCompletionMode == 3;
	}

	public boolean mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled() {
		return this.groupAndSubgroupCheckCompletionMode == 2
				|| this.groupAndSubgroupCheckCompletionMode == 3;
	}

	/**
	 * Getter for mustGoForwardAfterCompleted; its setter is named setGoForwardAfterCompleted,
	 * without the must prefix.
	 */
	public boolean mustGoForwardAfterCompleted() {
		return mustGoForwardAfterCompleted;
	}

	public void setActivityFinisher(boolean activityFinisher) {
		this.activityFinisher = activityFinisher;
	}

	public void setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(boolean activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted) {
		this.activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted = activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setAdditionalItemsSearch(int additionalItemsSearch) {
		this.additionalItemsSearch = additionalItemsSearch;
	}

	public void setAllowDuplicateItems(boolean allowDuplicateItems) {
		this.allowDuplicateItems = allowDuplicateItems;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCanAlternateItemsOnFieldsScreen(boolean canAlternateItemsOnFieldsScreen) {
		this.canAlternateItemsOnFieldsScreen = canAlternateItemsOnFieldsScreen;
	}

	public void setCanChangeExibitionType(boolean canChangeExibitionType) {
		this.canChangeExibitionType = canChangeExibitionType;
	}

	public void setCollectedItemsMode(int collectedItemsMode) {
		this.collectedItemsMode = collectedItemsMode;
	}

	public void setConsultationSection(boolean consultationSection) {
		this.consultationSection = consultationSection;
	}

	public void setDefaultItem(Item defaultItem) {
		this.defaultItem = defaultItem;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnableItemIdsCacheWhenHasValidationExpressionItemsFilter(boolean enableItemIdsCacheWhenHasValidationExpressionItemsFilter) {
		this.enableItemIdsCacheWhenHasValidationExpressionItemsFilter = enableItemIdsCacheWhenHasValidationExpressionItemsFilter;
	}

	public void setExecuteItemOnSearchResultWithOnlyOneElement(boolean executeItemOnSearchResultWithOnlyOneElement) {
		this.executeItemOnSearchResultWithOnlyOneElement = executeItemOnSearchResultWithOnlyOneElement;
	}

	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public void setFinalizationSectionIcon(int finalizationSectionIcon) {
		this.finalizationSectionIcon = finalizationSectionIcon;
	}

	public void setFocusOnFirstEditableField(boolean focusOnFirstEditableField) {
		this.focusOnFirstEditableField = focusOnFirstEditableField;
	}

	public void setGoForwardAfterCompleted(boolean mustGoForwardAfterCompleted) {
		this.mustGoForwardAfterCompleted = mustGoForwardAfterCompleted;
	}

	public void setGroupAndSubgroupCheckCompletionMode(int groupAndSubgroupCheckCompletionMode) {
		this.groupAndSubgroupCheckCompletionMode = groupAndSubgroupCheckCompletionMode;
	}

	public void setItemCompletionMode(int itemCompletionMode) {
		this.itemCompletionMode = itemCompletionMode;
	}

	public void setItemExhibitionType(ItemExhibitionType itemExhibitionType) {
		this.itemExhibitionType = itemExhibitionType;
	}

	public void setItemGrouping(int itemGrouping) {
		this.itemGrouping = itemGrouping;
	}

	public void setItemSearchMode(int itemSearchMode) {
		this.itemSearchMode = itemSearchMode;
	}

	public void setItemsOrderType(int contentType) {
		this.itemsOrderType = contentType;
	}

	public void setLastItemGroupSelected(ItemGroup lastItemGroupSelected) {
		this.lastItemGroupSelected = lastItemGroupSelected;
	}

	public void setLastMasterGroupSelected(MasterGroup lastMasterGroupSelected) {
		this.lastMasterGroupSelected = lastMasterGroupSelected;
	}

	public void setMandatory(int mandatory) {
		this.mandatory = mandatory;
	}

	public void setMixId(long mixId) {
		this.mixId = mixId;
	}

	public void setModeExecuteItem(int modeExecuteItem) {
		this.modeExecuteItem = modeExecuteItem;
	}

	public void setMustCleanSearchCriteriaAfterItemNotLocalized(boolean mustCleanSearchCriteriaAfterItemNotLocalized) {
		this.mustCleanSearchCriteriaAfterItemNotLocalized = mustCleanSearchCriteriaAfterItemNotLocalized;
	}

	public void setMustExecuteAutomatically(boolean mustExecuteAutomatically) {
		this.mustExecuteAutomatically = mustExecuteAutomatically;
	}

	public void setMustGoToNextItem(boolean mustGoToNextItem) {
		this.mustGoToNextItem = mustGoToNextItem;
	}

	public void setNumberFieldsQuiz(Integer numberFieldsQuiz) {
		this.numberFieldsQuiz = numberFieldsQuiz;
	}

	public void setPlayBeepOnItemsSearchMode(int playBeepOnItemsSearchMode) {
		this.playBeepOnItemsSearchMode = playBeepOnItemsSearchMode;
	}

	public void setPreviousSectionId(long previousSectionId) {
		this.previousSectionId = previousSectionId;
	}

	public void setQuizMode(boolean quizMode) {
		this.quizMode = quizMode;
	}

	public void setRemoveItemGroupsThroughItemValidationExpressions(boolean removeItemGroupsThroughItemValidationExpressions) {
		this.removeItemGroupsThroughItemValidationExpressions = removeItemGroupsThroughItemValidationExpressions;
	}

	public void setSectionStructuralFunction(boolean sectionStructuralFunction) {
		this.sectionStructuralFunction = sectionStructuralFunction;
	}

	public void setSectionStructuralFunctionType(String sectionStructuralFunctionType) {
		this.sectionStructuralFunctionType = sectionStructuralFunctionType;
	}

	public void setShowItemIcon(boolean showItemIcon) {
		this.showItemIcon = showItemIcon;
	}

	public void setShowSingleItem(boolean showSingleItem) {
		this.showSingleItem = showSingleItem;
	}

	public void setShowSomeFieldsPage(boolean showSomeFieldsPage) {
		this.showSomeFieldsPage = showSomeFieldsPage;
	}

	public void setTypeFilterItems(int typeFilterItems) {
		this.typeFilterItems = typeFilterItems;
	}

	public void setTypeLinkItems(int typeLinkItems) {
		this.typeLinkItems = typeLinkItems;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public void setUsesDefaultItem(boolean usesDefaultItem) {
		this.usesDefaultItem = usesDefaultItem;
	}

	/**
	 * Wraps the description in a centred heading followed by a horizontal rule; the description is
	 * concatenated as it is, so a null description appears as the text null.
	 */
	public String toHtml() {
		return "<center><h1 class=\"large-text\">" + getDescription() + "</h1></center><hr>";
	}

	@Override
	public String toString() {
		// Returns the description itself, which is empty by default and null only if a setter
		// stored null.
		return getDescription();
	}

	@Override
	public Section clone() throws CloneNotSupportedException {
		return (Section) super.clone();
	}
}
