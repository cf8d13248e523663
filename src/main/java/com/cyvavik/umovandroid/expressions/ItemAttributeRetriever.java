/*
 * Reads attributes of the item currently set for expression evaluation on the
 * TaskExecutionManager, returning them as ExpressionValues labelled with localized field names.
 * getCurrentItemFieldValue maps fixed identifiers to item getters. Anything else goes to
 * getExpressionValueFromCustomFields, which checks the custom field's entity type to decide
 * whether the value belongs to the item, the current task's task-item link or the location-item
 * link. It then resolves that entity's id and reads the value, first through the custom-entity
 * list path and then from the database. getItemsIdsAndValuesFromItems reuses this by making each
 * item of the current activity historical current in turn, then clearing it.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.ItemIdAndValue;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.operand.item.NoCurrentItemException;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationItemService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskItemService;

import java.util.ArrayList;
import java.util.List;

public class ItemAttributeRetriever extends DefaultEntitiesAttributeRetriever{
	/**
	 * Returned by getCustomFieldEntityType; it starts as ITEM and can be replaced through
	 * setCustomFieldEntityType.
	 */
	public CustomFieldEntityType customFieldEntityType = CustomFieldEntityType.ITEM;
	/**
	 * Separate CustomFieldService used only by the three isCustomFieldFrom checks, which test
	 * which entity type a field id belongs to.
	 */
	public final CustomFieldService customFieldService2;
	public final TaskItemService taskItemService;
	public final LocationItemService locationItemService;
	
	public ItemAttributeRetriever(Context context,
			TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
		this.customFieldService2 = new CustomFieldService(context);
		this.taskItemService = new TaskItemService(context);
		this.locationItemService = new LocationItemService(context);
	}

	/**
	 * Treats both a missing current item and the item whose id equals the system parameters'
	 * default item id as absent, and throws NoCurrentItemException for both. A new
	 * SystemParametersService is created on each call to read that default id.
	 */
	private Item getCurrentItem() throws NoCurrentItemException {
    	Item currentItem = this.getTaskExecutionManager().getCurrentItemForExpression();

    	if (currentItem == null || currentItem.getId()==new SystemParametersService(getContext()).getSystemParameters().getDefaultItemId()) {
    		throw new NoCurrentItemException();
    	}

    	return currentItem;
	}

	public String getCurrentItemDescription() throws NoCurrentItemException{
		Item currentItem = this.getCurrentItem();

		if (currentItem != null) {
			return currentItem.getDescription();
		} else {
			throw new NoCurrentItemException();
		}
	}

	/**
	 * Tries the custom-entity list path first, keyed only by the custom field id. Only when that
	 * gives a blank value does it read the stored value for the given entity id from the database.
	 */
	private ExpressionValue getExpressionValueByCustomEntityOrFromDatabase(long customFieldId, long entityId) {

		ExpressionValue expressionValue = this.getCustomFieldValueService().getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(String.valueOf(customFieldId), this.getTaskExecutionManager());

		if (expressionValue.isBlankValue()) {
			expressionValue = this.getCustomFieldValueService().getExpressionValueFromDatabase(entityId,customFieldId);
		}

		return expressionValue;
	}

	/**
	 * The attribute must be numeric here, because a NumberFormatException from parseLong is not
	 * caught. The entity id is the item id for item fields, the task-item id for the current task
	 * and item, or the location-item id for the task's location and item. A field of none of these
	 * types is looked up with entity id 0.
	 */
	private ExpressionValue getExpressionValueFromCustomFields(String customFieldAttribute, Item item) {
		long customFieldId = Long.parseLong(customFieldAttribute);
		long entityId = 0;

		if(this.isCustomFieldFromItem(customFieldId)){
			entityId = item.getId();
			return this.getExpressionValueByCustomEntityOrFromDatabase(customFieldId, entityId);

		} else if(this.isCustomFieldFromTaskItem(customFieldId)){
			// Task-item and location-item fields need a current task on the manager to build the
			// pair used for the lookup.
			long taskId = this.getTaskExecutionManager().getCurrentTask().getId();
			long itemId = item.getId();
			entityId = this.taskItemService.getIdByTaskAndItem(taskId,itemId);

		} else if(this.isCustomFieldFromLocationItem(customFieldId)){
			long locationId = this.getTaskExecutionManager().getCurrentTask().getLocationId();
			long itemId = item.getId();
			entityId = this.locationItemService.getIdByLocationAndItem(locationId,itemId);
		}

		return this.getExpressionValueByCustomEntityOrFromDatabase(customFieldId, entityId);

	}

	public ExpressionValue getCurrentItemFieldValue(String fieldId) throws NoCurrentItemException {

		Item currentItem = this.getCurrentItem();
		// The custom-field label key, for example "item.customField3" for "3", is also reused as
		// the label for itemGroupAlternativeIdentifier. The description and alternative id
		// branches use their own keys.
		String fieldName = LanguageService.getValue(getContext(), "item." + "customField" + fieldId);

		if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD1.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField1());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD2.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField2());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD3.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField3());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD4.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField4());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD5.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField5());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD6.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField6());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD7.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField7());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD8.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField8());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD9.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField9());

		} else if (fieldId.equals(ItemOperandFieldType.CUSTOM_FIELD10.getIdentifier())) {
			return new ExpressionValue(fieldName, currentItem.getCustomField10());

		} else if (fieldId.equals(ItemOperandFieldType.DESCRIPTION.getIdentifier())) {
			return new ExpressionValue(LanguageService.getValue(getContext(), "item.description"), currentItem.getDescription());

		} else if (fieldId.equals(ItemOperandFieldType.ALTERNATIVEID.getIdentifier())) {
			return new ExpressionValue(LanguageService.getValue(getContext(), "item.alternativeId"), currentItem.getAlternativeId());
		} else if (fieldId.equals("icon")) {
			// An item with no icon URL gives the empty value; otherwise the URL is wrapped in an
			// unlabelled SimpleModel.
			if (TextUtils.isEmpty(currentItem.getUrlIconDownload())) {
				return new ExpressionValue("");
			}

			SimpleModel simpleModelIcon = new SimpleModel(currentItem.getUrlIconDownload());

			ExpressionValue expressionValueIcon = new ExpressionValue(simpleModelIcon);

			return expressionValueIcon;

		} else if (fieldId.equals("itemGroupAlternativeIdentifier")) {
			return new ExpressionValue(fieldName, currentItem.getItemGroupAlternativeIdentifier());
		} else {
			// Any identifier not matched above is treated as a numeric custom field id.
			return getExpressionValueFromCustomFields(fieldId, currentItem);
		}
	}

	@Override
	public CustomFieldEntityType getCustomFieldEntityType() {
		return customFieldEntityType;
	}

	public boolean isCustomFieldFromItem(long customFieldId){
		return this.customFieldService2.isCustomFieldFromEntityType(customFieldId, CustomFieldEntityType.ITEM);
	}

	public boolean isCustomFieldFromTaskItem(long customFieldId){
		return this.customFieldService2.isCustomFieldFromEntityType(customFieldId, CustomFieldEntityType.TASK_ITEM);
	}

	public boolean isCustomFieldFromLocationItem(long customFieldId){
		return this.customFieldService2.isCustomFieldFromEntityType(customFieldId, CustomFieldEntityType.LOCATION_ITEM);
	}

	public void setCustomFieldEntityType(CustomFieldEntityType customFieldEntityType) {
		this.customFieldEntityType = customFieldEntityType;
	}

	/**
	 * Collects one ItemIdAndValue per item. Distinct item ids come from the field historical of
	 * the current activity historical, and the items are loaded by those ids. Each item is made
	 * current so getCurrentItemFieldValue can read attributeName for it, and the value is stored
	 * in its string form. The returned ExpressionValue wraps the empty string and carries the
	 * list.
	 */
	public ExpressionValue getItemsIdsAndValuesFromItems(String attributeName) {

		ExpressionValue expressionValue = new ExpressionValue("");

		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this.getContext());
		List<ItemIdAndGroupingDuplicatedItem> itemsIdsAndGroupingDuplicatedItem = fieldHistoricalService.retrieveDistinctItemsAndGroupingDuplicateItemsByActivityHistorical(this.getTaskExecutionManager().getCurrentActivityHistorical().getId());

		List<Long> itemsIds = new ArrayList<Long>(itemsIdsAndGroupingDuplicatedItem.size());

		for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemsIdsAndGroupingDuplicatedItem) {
			itemsIds.add(itemIdAndGroupingDuplicatedItem.getItemId());
		}

		ArrayList<ItemIdAndValue> itemIdAndValueList = new ArrayList<ItemIdAndValue>();
		List<Item> items = new ItemService(this.getContext()).retrieveByIds(itemsIds).getQueryResult();
		for(Item item : items){
			// Overwrites the shared current item on the TaskExecutionManager. The default item
			// triggers NoCurrentItemException, which is printed, and that item is left out of the
			// list.
			this.getTaskExecutionManager().setCurrentItemForExpression(item);
			try {
				ItemIdAndValue itemIdAndValue = new ItemIdAndValue();
				itemIdAndValue.setItemId(item.getId());
				itemIdAndValue.setValue(this.getCurrentItemFieldValue(attributeName).toString());

				itemIdAndValueList.add(itemIdAndValue);

			} catch (NoCurrentItemException e) {
				e.printStackTrace();
			}
		}

		// Sets the current item to null after the loop instead of restoring the earlier one, so no
		// current item stays set once this returns.
		this.getTaskExecutionManager().setCurrentItemForExpression(null);


		expressionValue.setItemIdAndValueList(itemIdAndValueList);

		return expressionValue;
	}


}
