/*
 * Turns each incoming custom field value record into a local create, update or queued delete,
 * using ID sets that onExtractBegin loads from the local store. That load must run before
 * extractRecord, because the lookups in createOrUpdate and isValueWithNegativeId read those sets.
 * Values that a local row with a negative ID already holds are matched by custom field and record,
 * plus the internal value when a custom entity is linked, and are only written when a feature
 * toggle allows it. Multivalued values are rebuilt from a delimited external value.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.HashSet;

public class CustomFieldValueExtractor extends EntityExtractor {

	/**
	 * Reused for one extraction pass; records the user marked as removed are queued in the base
	 * class and deleted at onExtractEnd.
	 */
	private final CustomFieldValueService customFieldValueService;
	/**
	 * Keys of the form "customFieldId_recordId_internalValue" for local rows with negative IDs
	 * that link a custom entity.
	 */
	private HashSet<String> customFieldAndRecordWithNegativeIdsWithCustomEntityRelationship;
	/**
	 * Keys of the form "customFieldId_recordId" for local rows with negative IDs that link no
	 * custom entity.
	 */
	private HashSet<String> customFieldAndRecordWithNegativeIdsWithoutCustomEntityRelationship;

	/**
	 * Central IDs already stored; createOrUpdate grows it so a repeated central ID in the same
	 * pass becomes an update.
	 */
	private HashSet<Long> ids;
	private HashSet<Long> feedbackByMobileIds;

	/**
	 * One instance reused for every row of a multivalued value, so each row overwrites all the
	 * fields it needs before create is called.
	 */
	private final CustomFieldValue customFieldValueToInsertMultivaluedCustomField;

	private FeatureToggle featureToggle;
	private final Context context;

	public CustomFieldValueExtractor(final Context context) {
		this.context = context;
		customFieldValueService = new CustomFieldValueService(context);
		customFieldValueToInsertMultivaluedCustomField = new CustomFieldValue();
	}

	/**
	 * For custom field 10, record 20 and internal value "X", this gives "10_20_X" with the
	 * internal value and "10_20" without it.
	 */
	private String createKey(final CustomFieldValue customFieldValue, final boolean shouldIncludeInternalValue) {
		if (shouldIncludeInternalValue) {
			return "" + customFieldValue.getCustomFieldId() + "_" + customFieldValue.getRecordId() + "_" + customFieldValue.getInternalValue();
		} else {
			return "" + customFieldValue.getCustomFieldId() + "_" + customFieldValue.getRecordId();
		}
	}

	private void createOrUpdate(final CustomFieldValue customFieldValue, final boolean isMultivalued) {
		if (isMultivalued) {
			extractValuesFromMultivaluedCustomField(customFieldValue);
		} else if (ids.contains(customFieldValue.getCentralId())) {
			if (featureToggle.isEnableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile()) {
				customFieldValueService.update(customFieldValue);
			} else {
				if (!feedbackByMobileIds.contains(customFieldValue.getCentralId())) {
					customFieldValueService.update(customFieldValue);
				}
			}
		} else {
			// Unknown central ID with no matching negative-ID row is a new value; adding it to ids
			// first makes later duplicates update instead of insert.
			if (!isValueWithNegativeId(customFieldValue)) {
				ids.add(customFieldValue.getCentralId());
				customFieldValueService.create(customFieldValue);
			} else {
				// With the toggle off, a value that matches a negative-ID row is dropped without
				// any write.
				if (featureToggle.isEnableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile()) {
					if (customFieldValueHasCustomEntityRelationship(customFieldValue)) {
						customFieldValueService.updateByCustomFieldIdRecordIdAndInternalValue(customFieldValue);
					} else {
						customFieldValueService.updateByCustomFieldIdAndRecordId(customFieldValue);
					}
				}
			}
		}
	}

	private boolean customFieldValueHasCustomEntityRelationship(final CustomFieldValue customFieldValue) {
		// A custom entity ID of 0, which is what extractRecord stores when that field is absent,
		// means no relationship.
		return customFieldValue.getCustomEntityId() > 0;
	}

	private boolean isValueWithNegativeId(final CustomFieldValue customFieldValue) {
		if (customFieldValueHasCustomEntityRelationship(customFieldValue)) {
			return customFieldAndRecordWithNegativeIdsWithCustomEntityRelationship.contains(createKey(customFieldValue, true));
		} else {
			return customFieldAndRecordWithNegativeIdsWithoutCustomEntityRelationship.contains(createKey(customFieldValue, false));
		}
	}

	@Override
	public void extractRecord(final RecordData recordData) {
		// Fields are read strictly in stream order: custom field, record, internal value, entity
		// type, custom entity, external value, central ID, removed flag, multivalued flag.
		CustomFieldValue customFieldValue = new CustomFieldValue();

		long customFieldId = recordData.getNextLong();

		customFieldValue.setCustomFieldId(customFieldId);

		customFieldValue.setRecordId(recordData.getNextLong());

		customFieldValue.setInternalValue(recordData.getNextString());

		customFieldValue.setEntityType(CustomFieldEntityType.parseByIdentifier(recordData.getNextInt()));

		customFieldValue.setCustomEntityId(recordData.getNextLong(0L));

		customFieldValue.setExternalValue(recordData.getNextString());

		customFieldValue.setCentralId(recordData.getNextLong(0L));

		boolean isRemoved = recordData.getNextBooleanAs1Or0();

		boolean isMultivalued = recordData.getNextBooleanAs1Or0();

		// Removal wins over the multivalued flag, and only queues the central ID; the delete runs
		// later in onExtractEnd.
		if (isRemoved) {
			super.addIdToBeDeleted(customFieldValue.getCentralId());
		} else {
			createOrUpdate(customFieldValue, isMultivalued);
		}
	}

	public void extractValuesFromMultivaluedCustomField(final CustomFieldValue multiplePicklistValue) {

		// All stored values for this custom field and record are deleted first, so the rows below
		// replace the whole set.
		customFieldValueService.deleteByCustomFieldIdAndRecordId(multiplePicklistValue.getCustomFieldId(), multiplePicklistValue.getRecordId());

		// For example "5«A«Alpha»6«B«Beta" yields two rows, inserted with central IDs 5 and 6,
		// internal values "A" and "B", external values "Alpha" and "Beta".
		String rows[] = multiplePicklistValue.getExternalValue().split("»");

		for (String row : rows) {

			// Resetting the ID to 0 keeps the previous row's ID from carrying over into the next
			// insert.
			customFieldValueToInsertMultivaluedCustomField.setId(0);
			customFieldValueToInsertMultivaluedCustomField.setCustomFieldId(multiplePicklistValue.getCustomFieldId());
			customFieldValueToInsertMultivaluedCustomField.setEntityType(multiplePicklistValue.getEntityType());
			customFieldValueToInsertMultivaluedCustomField.setRecordId(multiplePicklistValue.getRecordId());
			customFieldValueToInsertMultivaluedCustomField.setCustomEntityId(multiplePicklistValue.getCustomEntityId());

			String rowFields[] = row.split("«");

			// Rows that do not split into exactly three parts are skipped; a non-numeric first
			// part makes Long.valueOf throw NumberFormatException.
			if (rowFields.length == 3) {

				customFieldValueToInsertMultivaluedCustomField.setCentralId(Long.valueOf(rowFields[0]));
				customFieldValueToInsertMultivaluedCustomField.setInternalValue(rowFields[1]);
				customFieldValueToInsertMultivaluedCustomField.setExternalValue(rowFields[2]);

				customFieldValueService.create(customFieldValueToInsertMultivaluedCustomField);
			}
		}
	}

	public HashSet<String> getCustomFieldAndRecordWithNegativeIdsWithCustomEntityRelationship() {
		// Before onExtractBegin the field is null, so a fresh empty set is returned without being
		// stored.
		return customFieldAndRecordWithNegativeIdsWithCustomEntityRelationship == null ? new HashSet<String>()
				: customFieldAndRecordWithNegativeIdsWithCustomEntityRelationship;
	}

	public HashSet<String> getCustomFieldAndRecordWithNegativeIdsWithoutCustomEntityRelationship() {
		return customFieldAndRecordWithNegativeIdsWithoutCustomEntityRelationship == null ? new HashSet<String>()
				: customFieldAndRecordWithNegativeIdsWithoutCustomEntityRelationship;
	}

	@Override
	public CrudService getService() {
		return customFieldValueService;
	}

	@Override
	public void onExtractBegin() {
		// Runs before the ID sets are loaded so they reflect the store after that cleanup.
		customFieldValueService.deleteAllRecordsIdUpdatedByTaskIdChangeExtractor();
		ids = customFieldValueService.retrieveAllIds();
		customFieldAndRecordWithNegativeIdsWithoutCustomEntityRelationship = customFieldValueService
				.retrieveCustomFieldAndRecordIdWithNegativeIdsWithoutCustomEntityRelationship();
		customFieldAndRecordWithNegativeIdsWithCustomEntityRelationship = customFieldValueService
				.retrieveCustomFieldRecordIdAndInternalValueWithNegativeIdsWithCustomEntityRelationship();
		feedbackByMobileIds = customFieldValueService.retrieveFeedbackByMobileIds();
		featureToggle = new FeatureToggleService(context).getFeatureToggle();
	}
}
