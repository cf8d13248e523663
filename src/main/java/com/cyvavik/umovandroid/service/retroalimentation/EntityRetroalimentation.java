/*
 * Writes values from an activity's field historical records back into the custom field values of
 * one or more records. Subclasses choose which records are targeted and how some lookups work.
 * createOrUpdateCustomFieldValue is the entry point: it asks the subclass for the target records,
 * then creates or updates values, branching on the custom field type and an operator. "overlap"
 * replaces, "increase" adds, and any other operator subtracts when values are computed. Increase
 * and decrease writes at execution moment 2 also store a rollback entry that holds the reverse
 * operator. The retroalimentation and task execution manager must be set through their setters
 * before any method that reads them runs, and somePropertyWasUpdated carries state from a
 * subclass's property updates to its end hook.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import com.cyvavik.umovandroid.service.SystemParametersService;
import android.content.Context;
import android.util.Log;


import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.retroalimentation.Retroalimentation;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.RetroalimentationRollbackService;

import java.util.List;

/**
 * Subclasses supply getRecordIdsAndItemIdsWithGroupingDuplicateItems and the property hooks; the
 * constructor only builds services, so retroalimentation and taskExecutionManager stay null until
 * their setters are called.
 */
public abstract class EntityRetroalimentation implements EntityUpdater {

	public final CustomFieldService customFieldService;
	public final CustomFieldValueService customFieldValueService;
	public final FieldHistoricalService fieldHistoricalService;
	/**
	 * Read by getCustomEntityId, the execution moment checks and the rollback decision, so it must
	 * be set before createOrUpdateCustomFieldValue or
	 * doRollbackBeforeStartRetroalimentationOnFinalizeItem runs.
	 */
	public Retroalimentation retroalimentation;
	/**
	 * Source of the current task, section, activity historical and item; null until
	 * setTaskExecutionManager is called.
	 */
	public TaskExecutionManager taskExecutionManager;
	public final MediaHistoricalService mediaHistoricalService;
	public final MultimediaLinksService multimediaLinksService;
	public final SystemParameters systemParameters;
	public final RetroalimentationRollbackService retroalimentationRollbackService;
	/**
	 * Set by a subclass's updateProperty once a property changed, so that its
	 * onRetroalimentationFieldsEnd can decide whether to persist the entity.
	 */
	public boolean somePropertyWasUpdated;
	/**
	 * Chooses which item getCurrentItem returns: the expression item when true, the regular
	 * current item otherwise.
	 */
	public boolean runningFromSectionValueExpressions;

	public EntityRetroalimentation(Context context) {
		fieldHistoricalService = new FieldHistoricalService(context);
		customFieldService = new CustomFieldService(context);
		customFieldValueService = new CustomFieldValueService(context);
		mediaHistoricalService = new MediaHistoricalService(context);
		multimediaLinksService = new MultimediaLinksService(context);

		// The parameters are fetched once here; getDefaultItemId reads its id from this object.
		systemParameters = new SystemParametersService(context).getSystemParameters();
		retroalimentationRollbackService = new RetroalimentationRollbackService(context);
	}

	/**
	 * Returns true only when both strings parse as int. Any exception, including one from null or
	 * out-of-range input, yields false, and callers then fall back to double arithmetic. Example:
	 * "3" and "4" give true, while "3" and "1.5" give false.
	 */
	private boolean bothValuesAreInteger(String currentValue, String newValue) {
		try {
			Integer.parseInt(currentValue);
			Integer.parseInt(newValue);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Only MULTIMEDIA_IMAGE subtypes that have a media historical are written; any other subtype
	 * creates nothing.
	 */
	private void createCustomFieldMultimediaImage(CustomField customField,
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId,
			FieldHistorical currentFieldHistorical,
			ActivityHistorical activityHistorical) {
		if (customField.getSubType() == CustomFieldSubType.MULTIMEDIA_IMAGE) {
			MediaHistorical mediaHistorical = getMediaHistorical(currentFieldHistorical);
			if (mediaHistorical != null) {
				// val is composed by the media path, system current millis and id.
				String compositeValue = "/media/show/" + System.currentTimeMillis() + currentFieldHistorical.getId() + "?";
				// The composite path is stored as both the internal and the external value. The
				// operator is forced to "overlap", so the value is always created and no rollback
				// entry is recorded.
				createCustomFieldValue(customField, getCustomEntityId(), compositeValue, compositeValue,
						recordIdAndItemIdWithGroupingDuplicatedItemId, "overlap",
						currentFieldHistorical.getSectionId(), activityHistorical);

				String uuidMediaHistorical = compositeValue;
				// The same composite string is passed as the key for the media link, matching what
				// was just stored in the value.
				multimediaLinksService.doImageRetroalimentation(uuidMediaHistorical, mediaHistorical);
			}
		}
	}

	/**
	 * Create path for a record with no existing values. It looks up the field historical for the
	 * record's item and grouping and does nothing when none is found. Type "L" creates one value
	 * per list entry, "M" goes to the image path, and every other type creates a single value from
	 * the historical's value using the caller's operator.
	 */
	private void createCustomFieldValue(
			CustomField customField, long sectionFieldId,
			ActivityHistorical activityHistorical,
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId,
			String operator) {
		FieldHistorical currentFieldHistorical = getFieldHistorical(activityHistorical,
				recordIdAndItemIdWithGroupingDuplicatedItemId.getItemId(),
				recordIdAndItemIdWithGroupingDuplicatedItemId.getGroupingDuplicateItemId(),
				sectionFieldId);

		if (currentFieldHistorical != null) {
			switch (customField.getType()) {
				case "L":
					createCustomFieldValueForListType(customField, null, currentFieldHistorical, false, recordIdAndItemIdWithGroupingDuplicatedItemId, activityHistorical);
					break;
				case "M":
					createCustomFieldMultimediaImage(customField, recordIdAndItemIdWithGroupingDuplicatedItemId, currentFieldHistorical, activityHistorical);
					break;
				default:
					createCustomFieldValue(customField, getCustomEntityId(), currentFieldHistorical.getValue(),
							currentFieldHistorical.getValue(), recordIdAndItemIdWithGroupingDuplicatedItemId,
							operator, currentFieldHistorical.getSectionId(), activityHistorical);
					break;
			}
		}
	}

	/**
	 * Builds and stores one value flagged as fed back by mobile, then records a rollback entry
	 * when the operator calls for one. Nothing is written when the operator check fails, for
	 * example "increase" on a type "N" field whose value is "abc".
	 */
	private void createCustomFieldValue(CustomField customField, long customEntityId, String internalValue,
									String externalValue, RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId,
									String operator, long sectionFieldId, ActivityHistorical activityHistorical) {
		if (mustCreateCustomFieldValueAccordingOperator(customField, internalValue, operator)) {
			CustomFieldValue customFieldValue = new CustomFieldValue();
			customFieldValue.setFeedbackByMobile(true);
			customFieldValue.setCustomFieldId(customField.getCentralId());
			customFieldValue.setEntityType(customField.getOwnerEntityType());
			customFieldValue.setRecordId(recordIdAndItemIdWithGroupingDuplicatedItemId.getRecordId());
			customFieldValue.setCustomEntityId(customEntityId);
			// With a non-overlap, non-increase operator the stored value is negated, because there
			// is no prior value to subtract from: "5" becomes "-5".
			customFieldValue.setInternalValue(getValueAccordingOperatorOnCreateCustomFieldValue(internalValue, operator));
			customFieldValue.setExternalValue(getValueAccordingOperatorOnCreateCustomFieldValue(externalValue, operator));
			// The central id is the value service's next negative id, assigned before create.
			customFieldValue.setCentralId(customFieldValueService.getNextMinorNegativeCentralId());

			customFieldValueService.create(customFieldValue);
			// The rollback keeps the raw internal value, not the negated one, as the amount to
			// reverse.
			insertOrUpdateRetroalimentationRollback(customField, internalValue, activityHistorical, sectionFieldId, recordIdAndItemIdWithGroupingDuplicatedItemId, operator);
		}
	}

	/**
	 * Rebuilds a list-typed field's values from the field historical's list. When the field draws
	 * data from a custom entity, values are written only if the field's custom entity id equals
	 * the historical's; otherwise nothing happens, not even the removal. Each entry is written
	 * with "overlap", so every entry creates a value and none records a rollback.
	 */
	private void createCustomFieldValueForListType(CustomField customField, List<CustomFieldValue> customFieldValues, FieldHistorical fieldHistorical, boolean removeFirst,
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicateItemId, ActivityHistorical activityHistorical) {
		boolean createRecord = true;

		if (customField.hasDataFromCustomEntity()) {
			createRecord = isTheSameCustomEntity(customField, fieldHistorical);
		}

		if (createRecord) {
			if (removeFirst) {
				// On the update path the existing values are deleted first, so the rebuilt list
				// replaces them instead of adding to them.
				removeCustomFieldValues(customFieldValues);
			}

			String operator = "overlap";

			List<SimpleModel> fieldHistoricalListValues = fieldHistorical.getListValue();
			for (SimpleModel simpleModel : fieldHistoricalListValues) {
				// Custom-entity lists store the entry's object id as both the internal and the
				// external value; other lists keep the entry's own internal and external values.
				if (customField.hasDataFromCustomEntity()) {
					createCustomFieldValue(customField, fieldHistorical.getCustomEntityId(),
							simpleModel.getObjectId(), simpleModel.getObjectId(),
							recordIdAndItemIdWithGroupingDuplicateItemId, operator, fieldHistorical.getSectionId(),
							activityHistorical);
				} else {
					createCustomFieldValue(customField, fieldHistorical.getCustomEntityId(),
							simpleModel.getInternalValue(), simpleModel.getExternalValue(),
							recordIdAndItemIdWithGroupingDuplicateItemId, operator, fieldHistorical.getSectionId(),
							activityHistorical);
				}
			}
		}
	}

	/**
	 * Returns the configured entity id only when the entity is "customEntityEntry" (compared
	 * ignoring case); for every other entity the result is 0.
	 */
	private long getCustomEntityId() {
		long result = 0;
		if (getRetroalimentation().getEntity().equalsIgnoreCase("customEntityEntry")) {
			result = getRetroalimentation().getEntityId();
		}
		return result;
	}

	/**
	 * Applied on create. "overlap" and "increase" keep the value, and any other operator negates
	 * it. mustCreateCustomFieldValueAccordingOperator lets non-overlap operators through only when
	 * the value parses as a double, so the parse here has already succeeded on that path. Example:
	 * "2.5" with decrease becomes "-2.5".
	 */
	private String getValueAccordingOperatorOnCreateCustomFieldValue(String value, String operator) {
		if (operator.equals("overlap") || operator.equals("increase")) {
			return value;
		}
		// Decimal values can't be negated as integers.
		return bothValuesAreInteger(value, value) ? String.valueOf(Integer.parseInt(value) * -1)
				: String.valueOf(Double.parseDouble(value) * -1);
	}

	/**
	 * Combines an existing value with a new one: "overlap" replaces, "increase" adds, and any
	 * other operator subtracts the new value from the current one. Integer arithmetic is used only
	 * when both values parse as int, so "10" minus "4" gives "6", while "3" plus "1.5" gives
	 * "4.5".
	 */
	private String getValueAccordingOperatorOnUpdateCustomFieldValue(String currentValue, String newValue, String operator) {
		if (operator.equals("overlap")) {
			return newValue;
		}

		boolean bothValuesAreInteger = bothValuesAreInteger(currentValue, newValue);
		if (operator.equals("increase")) {
			return bothValuesAreInteger ?
					String.valueOf(Integer.parseInt(currentValue) + Integer.parseInt(newValue))
					: String.valueOf(Double.parseDouble(currentValue) + Double.parseDouble(newValue));
		}

		// decrease
		return bothValuesAreInteger ?
				String.valueOf(Integer.parseInt(currentValue) - Integer.parseInt(newValue))
				: String.valueOf(Double.parseDouble(currentValue) - Double.parseDouble(newValue));
	}

	/**
	 * Records how to undo an increase or decrease. The entry stores the opposite operator with the
	 * activity historical, section, item, grouping and the applied amount, keyed by entity type,
	 * record and custom field.
	 */
	private void insertOrUpdateRetroalimentationRollback(CustomField customField, String sectionFieldValue,
										   ActivityHistorical currentActivityHistorical, long sectionFieldId,
										   RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId,
										   String operator) {
		if (mustUseRetroalimentationRollback(operator)) {
			RetroalimentationRollback retroalimentationRollback = new RetroalimentationRollback();
			retroalimentationRollback.setEntityType(customField.getOwnerEntityType());
			retroalimentationRollback.setRecordId(recordIdAndItemIdWithGroupingDuplicatedItemId.getRecordId());
			retroalimentationRollback.setCustomFieldId(customField.getCentralId());

			// Only "increase" and "decrease" reach this line, so any operator other than
			// "increase" reverses to "increase".
			String opposite = operator.equals("increase") ? "decrease" : "increase";
			retroalimentationRollback.setReverseOperator(opposite);
			retroalimentationRollback.setActivityHistoricalId(currentActivityHistorical.getId());
			retroalimentationRollback.setSectionId(sectionFieldId);
			retroalimentationRollback.setItemId(recordIdAndItemIdWithGroupingDuplicatedItemId.getItemId());
			retroalimentationRollback.setGroupingDuplicateItemId(recordIdAndItemIdWithGroupingDuplicatedItemId.getGroupingDuplicateItemId());
			retroalimentationRollback.setSectionFieldValue(sectionFieldValue);

			retroalimentationRollbackService.create(retroalimentationRollback);
		}
	}

	private boolean isTheSameCustomEntity(CustomField customField, FieldHistorical fieldHistorical) {
		return customField.getCustomEntityId() == fieldHistorical.getCustomEntityId();
	}

	/**
	 * "overlap" always creates. Other operators create only for type "N" fields whose value parses
	 * as a double; a parse failure is logged and yields false, and fields of any other type never
	 * create with a non-overlap operator.
	 */
	private boolean mustCreateCustomFieldValueAccordingOperator(CustomField customField, String value, String operator) {
		boolean result = operator.equals("overlap");
		if (!result && customField.getType().equals("N")) {
			try {
				Double.parseDouble(value);
				result = true;
			} catch (NumberFormatException e) {
				Log.e("uMov", e.toString());
			}
		}
		return result;
	}

	/**
	 * Same rule as the create check, except that both the current and the new value must parse as
	 * doubles before a non-overlap operator is applied.
	 */
	private boolean mustUpdateCustomFieldValueAccordingOperator(CustomField customField, String currentValue, String newValue, String operator) {
		boolean result = operator.equals("overlap");
		if (!result && customField.getType().equals("N")) {
			try {
				Double.parseDouble(currentValue);
				Double.parseDouble(newValue);
				result = true;
			} catch (NumberFormatException e) {
				Log.e("uMov", e.toString());
			}
		}
		return result;
	}

	/**
	 * Rollback entries are kept only at execution moment 2 and only for "increase" or "decrease";
	 * "overlap" never records one.
	 */
	private boolean mustUseRetroalimentationRollback(String operator) {
		return getRetroalimentation().getExecutionMoment() == 2 && (operator.equals("increase") ||
				operator.equals("decrease"));
	}

	private void removeCustomFieldValues(List<CustomFieldValue> customFieldValues) {
		for (CustomFieldValue customFieldValue: customFieldValues) {
			customFieldValueService.delete(customFieldValue);
		}
	}

	/**
	 * Updates the existing value in place when the operator check passes; the internal and the
	 * external value are each combined with the same new value.
	 */
	private void updateCustomField(CustomField customField, CustomFieldValue customFieldValue, String newValue,
			String operatorForAllFields,
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId, long sectionFieldId,
			ActivityHistorical activityHistorical) {
		if (mustUpdateCustomFieldValueAccordingOperator(customField, customFieldValue.getInternalValue(),
				newValue, operatorForAllFields)) {
			customFieldValue.setFeedbackByMobile(true);
			customFieldValue.setInternalValue(getValueAccordingOperatorOnUpdateCustomFieldValue(customFieldValue.getInternalValue(), newValue, operatorForAllFields));
			customFieldValue.setExternalValue(getValueAccordingOperatorOnUpdateCustomFieldValue(customFieldValue.getExternalValue(), newValue, operatorForAllFields));
			// Retry the update once when it fails
			if(!customFieldValueService.update(customFieldValue).isOk()){
				customFieldValueService.update(customFieldValue);
			}

			// The rollback stores the new value, which is the amount that was added or subtracted.
			insertOrUpdateRetroalimentationRollback(customField, newValue, activityHistorical, sectionFieldId,
					recordIdAndItemIdWithGroupingDuplicatedItemId, operatorForAllFields);
		}
	}

	/**
	 * For image subtypes with a media historical, only the feedback flag is saved on the existing
	 * value, and its current external value is reused as the link key; the value text is not
	 * rewritten.
	 */
	private void updateCustomFieldMultimediaImage(CustomFieldSubType customFieldSubType, CustomFieldValue customFieldValue,
			final FieldHistorical fieldHistorical) {
		if (customFieldSubType == CustomFieldSubType.MULTIMEDIA_IMAGE) {
			MediaHistorical mediaHistorical = getMediaHistorical(fieldHistorical);
			if (mediaHistorical != null){
				customFieldValue.setFeedbackByMobile(true);
				customFieldValueService.update(customFieldValue);

				String uuidMediaHistorical = customFieldValue.getExternalValue();
				multimediaLinksService.doImageRetroalimentation(uuidMediaHistorical, mediaHistorical);
			}
		}
	}

	/**
	 * Update path for a record that already has values. Type "M" and the default case act only on
	 * the first value, and the caller guarantees the list is non-empty; type "L" replaces the
	 * whole list.
	 */
	private void updateCustomFieldValue(CustomField customField, long sectionFieldId,
			ActivityHistorical activityHistorical, List<CustomFieldValue> customFieldValues, boolean removeList,
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId,
			String operatorForAllFields) {
		FieldHistorical currentFieldHistorical = getFieldHistorical(activityHistorical,
				recordIdAndItemIdWithGroupingDuplicatedItemId.getItemId(),
				recordIdAndItemIdWithGroupingDuplicatedItemId.getGroupingDuplicateItemId(), sectionFieldId);

		if (currentFieldHistorical != null) {
			switch (customField.getType()) {
				case "L":
					createCustomFieldValueForListType(customField, customFieldValues, currentFieldHistorical, true, recordIdAndItemIdWithGroupingDuplicatedItemId, activityHistorical);
					break;
				case "M":
					updateCustomFieldMultimediaImage(customField.getSubType(), customFieldValues.get(0), currentFieldHistorical);
					break;
				default:
					updateCustomField(customField, customFieldValues.get(0), currentFieldHistorical.getValue(),
							operatorForAllFields, recordIdAndItemIdWithGroupingDuplicatedItemId,
							currentFieldHistorical.getSectionId(), activityHistorical);
					break;
			}
		} else {
			// With no field historical for this record, existing values are deleted only when
			// removeList is set; otherwise they are left as they are.
			if (removeList) {
				removeCustomFieldValues(customFieldValues);
			}
		}
	}

	/**
	 * Entry point. It resolves the custom field and the subclass's target records, and stops when
	 * the field is missing or there are no records. Each record is handled independently: no
	 * stored values for this field means create, and any stored values means update.
	 */
	public void createOrUpdateCustomFieldValue(long customFieldId, long sectionFieldId,
			ActivityHistorical currentActivityHistorical, boolean removeList, String operator) {

		CustomField customField = getCustomField(customFieldId);
		List<RecordIdAndItemIdWithGroupingDuplicateItem> recordIdAndItemIdWithGroupingDuplicatedItemIds =
				getRecordIdsAndItemIdsWithGroupingDuplicateItems(currentActivityHistorical, sectionFieldId);

		if (customField != null && !recordIdAndItemIdWithGroupingDuplicatedItemIds.isEmpty()) {
			for (RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId :
					recordIdAndItemIdWithGroupingDuplicatedItemIds) {

				// Example: with two target records, one holding no value for this field and one
				// holding a value, the first gets a new value and the second has its value
				// updated.
				List<CustomFieldValue> customFieldValues = customFieldValueService.retrieveByRecordIdAndCustomFieldId(
						recordIdAndItemIdWithGroupingDuplicatedItemId.getRecordId(), customFieldId).getQueryResult();
				if (customFieldValues.isEmpty()) {
					createCustomFieldValue(customField, sectionFieldId, currentActivityHistorical,
							recordIdAndItemIdWithGroupingDuplicatedItemId, operator);
				} else {
					updateCustomFieldValue(customField, sectionFieldId, currentActivityHistorical, customFieldValues,
							removeList, recordIdAndItemIdWithGroupingDuplicatedItemId, operator);
				}
			}
		}
	}

	public void doRollbackBeforeStartRetroalimentationOnFinalizeItem() {
		// Only execution moment 2 rolls back; other moments do nothing. This reads the current
		// activity historical, section and item, so the task execution manager must already be
		// set.
		if (getRetroalimentation().getExecutionMoment() == 2) {
			long activityHistoricalId = getCurrentActivityHistorical().getId();
			long sectionFieldId = getCurrenSection().getId();
			long itemId = getCurrentItem().getId();
			long groupingDuplicateItemId = getCurrentItem().getGroupingDuplicateItemId();
			retroalimentationRollbackService.doRollbackOnCancelItem(activityHistoricalId, sectionFieldId,
					itemId, groupingDuplicateItemId);
		}
	}

	public Section getCurrenSection () {
		return taskExecutionManager.getCurrentSection();
	}

	public ActivityHistorical getCurrentActivityHistorical() {
		return taskExecutionManager.getCurrentActivityHistorical();
	}

	public Item getCurrentItem() {
		Item resultItem;
		if (runningFromSectionValueExpressions) {
			resultItem = taskExecutionManager.getCurrentItemForExpression();
		} else {
			resultItem = taskExecutionManager.getCurrentItem();
		}
		return resultItem;
	}

	public Task getCurrentTask() {
		return taskExecutionManager.getCurrentTask();
	}

	public CustomField getCustomField(long customFieldId) {
		return customFieldService.retrieveByCentralId(customFieldId);
	}

	public long getDefaultItemId() {
		return systemParameters.getDefaultItemId();
	}

	/**
	 * Returns the first field historical that matches the activity historical, field, item and
	 * grouping, or null when none matches; ItemRetroalimentation overrides this to redirect the
	 * lookup.
	 */
	public FieldHistorical getFieldHistorical(ActivityHistorical activityHistorical, long itemId, long groupingDuplicateItemId, long fieldId) {
		FieldHistorical fieldHistorical = null;

		List<FieldHistorical> fieldHistoricals =
				fieldHistoricalService.retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(
						activityHistorical.getId(), fieldId, itemId, groupingDuplicateItemId).getQueryResult();

		if (!fieldHistoricals.isEmpty()) {
			fieldHistorical = fieldHistoricals.get(0);
		}

		return fieldHistorical;
	}

	/**
	 * getCurrentItem is called twice, so both ids come from whichever item the expression flag
	 * selects.
	 */
	public ItemIdAndGroupingDuplicatedItem getItemIdAndGroupingDuplicatedItemFromCurrentItem(){
		ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
		itemIdAndGroupingDuplicatedItem.setItemId(getCurrentItem().getId());
		itemIdAndGroupingDuplicatedItem.setGroupingDuplicatedItem(getCurrentItem().getGroupingDuplicateItemId());
		return itemIdAndGroupingDuplicatedItem;
	}

	/**
	 * Only the item id is filled in; the grouping is left at whatever the new object holds by
	 * default.
	 */
	public ItemIdAndGroupingDuplicatedItem getItemIdAndGroupingDuplicatedItemFromDefaultItem() {
		ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
		itemIdAndGroupingDuplicatedItem.setItemId(getDefaultItemId());
		return itemIdAndGroupingDuplicatedItem;
	}

	/**
	 * The field historical's value must be a numeric media historical id; Long.parseLong throws
	 * NumberFormatException otherwise, including for null.
	 */
	public MediaHistorical getMediaHistorical(FieldHistorical fieldHistorical) {
		long mediaHistoricalId = Long.parseLong(fieldHistorical.getValue());
		return mediaHistoricalService.retrieveById(mediaHistoricalId);
	}

	/**
	 * Decides whether a property should be fed back and with what value. A found field historical
	 * always yields true with its value. A missing one yields true with an empty string only when
	 * doPropertyRetroalimentationOvercomingMissingFieldData is set, and otherwise false with the
	 * value left null.
	 */
	public RetroalimentationPropertyStatus getPropertyStatus(ActivityHistorical activityHistorical,
															 ItemIdAndGroupingDuplicatedItem itemIdToSearch, long sectionFieldId,
															 boolean doPropertyRetroalimentationOvercomingMissingFieldData) {

		RetroalimentationPropertyStatus retroalimentationPropertyStatus = new RetroalimentationPropertyStatus();
		FieldHistorical fieldHistorical = getFieldHistorical(activityHistorical, itemIdToSearch.getItemId(),
				itemIdToSearch.getGroupingDuplicatedItem(), sectionFieldId);
		if (fieldHistorical == null) {
			if (doPropertyRetroalimentationOvercomingMissingFieldData) {
				retroalimentationPropertyStatus.setMustDoPropertyRetroalimentation(true);
				retroalimentationPropertyStatus.setValue("");
			} else {
				retroalimentationPropertyStatus.setMustDoPropertyRetroalimentation(false);
			}
		} else {
			retroalimentationPropertyStatus.setMustDoPropertyRetroalimentation(true);
			retroalimentationPropertyStatus.setValue(fieldHistorical.getValue());
		}
		return retroalimentationPropertyStatus;
	}

	public Retroalimentation getRetroalimentation() {
		return retroalimentation;
	}

	public TaskExecutionManager getTaskExecutionManager() {
		return taskExecutionManager;
	}

	public boolean isSomePropertyWasUpdated() {
		return somePropertyWasUpdated;
	}

	public void setRetroalimentation(Retroalimentation retroalimentation) {
		this.retroalimentation = retroalimentation;
	}

	public void setRunningFromSectionValueExpressions(boolean runningFromSectionValueExpressions) {
		this.runningFromSectionValueExpressions = runningFromSectionValueExpressions;
	}

	public void setSomePropertyWasUpdated(boolean somePropertyWasUpdated) {
		this.somePropertyWasUpdated = somePropertyWasUpdated;
	}

	public void setTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Fills the item id and grouping from any field historical of this activity historical and
	 * section; when none exists, the record keeps its earlier values.
	 */
	public void setValuesOnFinalizeActivityExecutionMoment(long activityHistoricalId, long sectionFieldId,
			RecordIdAndItemIdWithGroupingDuplicateItem recordIdAndItemIdWithGroupingDuplicatedItemId) {
		FieldHistorical fieldHistorical = fieldHistoricalService.retrieveAnyFieldHistoricalByActivityHistoricalIdAndSectionFieldId(activityHistoricalId, sectionFieldId);
		if (fieldHistorical != null) {
			recordIdAndItemIdWithGroupingDuplicatedItemId.setItemId(fieldHistorical.getItemId());
			recordIdAndItemIdWithGroupingDuplicatedItemId.setGroupingDuplicateItemId(fieldHistorical.getGroupingDuplicateItem());
		}
	}
}
