/*
 * Service for the entries of custom entities. Most methods forward queries and SQL-clause builders
 * to CustomEntityEntryDAO. Its own logic is getEntryValueToFieldIdentifier, which resolves an
 * identifier into SimpleModel values. The identifier is either one of three fixed names or a
 * numeric custom field id. For a numeric id it reads stored values through CustomFieldValueService
 * and follows references into other entities via CustomFieldService and retrieveById.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomEntityEntryDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationCriteria;
import com.cyvavik.umovandroid.sync.extraction.CustomEntityEntryExtractor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CustomEntityEntryService extends CrudService<CustomEntityEntry> {
	public final CustomEntityEntryDAO customEntityEntryDAO;
	public final CustomFieldValueService customFieldValueService;

	public CustomEntityEntryService(Context context) {
		super(new CustomEntityEntryDAO(context));
		customEntityEntryDAO = (CustomEntityEntryDAO) getDAO();
		customFieldValueService = new CustomFieldValueService(context);
	}

	/** Converts the alternativeId part of a Custom Entity to SQL to be applied as part of a search in the database */
	public String convertEntryAlternativeIdToSQLClauseWithCustomEntityId(long customEntityId, boolean above) {
		return customEntityEntryDAO.convertEntryAlternativeIdToSQLClauseWithCustomEntityId(customEntityId, above);
	}

	/** Converts the condition for a Simple Custom Field to SQL to be applied as part of a search in the database */
	public String convertEntryCustomFieldToSQLClause(CustomField customField, boolean above) {
		return customEntityEntryDAO.convertEntryCustomFieldToSQLClause(customField, above);
	}

	/** Converts the description part of a Custom Entity to SQL to be applied as part of a search in the database */
	public String convertEntryDescriptionToSQLClauseWithCustomEntityId(long customEntityId, boolean above) {
		return customEntityEntryDAO.convertEntryDescriptionToSQLClauseWithCustomEntityId(customEntityId, above);
	}

	/**
	 * A field with customEntityId above 0 points at another custom entity, so its stored values
	 * are entry ids; 0 or negative means the values are literal. For example, customEntityId 12
	 * gives true.
	 */
	private boolean dataFromAnotherCustomEntity(CustomField customField) {
		return customField.getCustomEntityId() > 0;
	}

	public DataResult<CustomEntityEntry> deleteByCustomEntity(CustomEntity customEntity) {
		return customEntityEntryDAO.deleteByCustomEntity(customEntity);
	}

	public List<String> getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(CustomEntityMultipleFilter multipleFilter) {
		return customEntityEntryDAO.getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(multipleFilter);
	}

	/** Gets a value from CustomField and translate to a [SimpleModel] */
	public List<SimpleModel> getEntryValueToFieldIdentifier(String identifier, CustomEntityEntry entry) {
		// Every branch except the cross-entity one adds exactly one SimpleModel, a blank one when
		// nothing is found. The cross-entity branch adds one per referenced entry still present,
		// so it can return an empty list.
		ArrayList<SimpleModel> result = new ArrayList<>();
		if (identifier == null) {
			result.add(new SimpleModel());
		}
		else if (identifier.equals("description")) {
			SimpleModel simpleModel = new SimpleModel();
			String description = entry.getDescription();
			simpleModel.setDescription(description);
			simpleModel.setAlternativeId(description);
			result.add(simpleModel);
		}
		else if (identifier.equals("alternativeId")) {
			SimpleModel simpleModel = new SimpleModel();
			String alternativeId = entry.getAlternativeId();
			simpleModel.setDescription(alternativeId);
			simpleModel.setAlternativeId(alternativeId);
			result.add(simpleModel);
		}
		else if (identifier.equals("id")) {
			SimpleModel simpleModel = new SimpleModel();
			String recordId = String.valueOf(entry.getId());
			simpleModel.setDescription(recordId);
			simpleModel.setAlternativeId(recordId);
			result.add(simpleModel);
		}
		else {
			try {
				// Any other identifier must parse as a custom field central id. A non-numeric
				// value such as "name" throws here, and the catch appends a blank model.
				long customFieldId = Long.parseLong(identifier);
				List<CustomFieldValue> customFieldsInformed = customFieldValueService.retrieveByRecordIdAndCustomFieldId(entry.getId(), customFieldId).getQueryResult();
				if (customFieldsInformed.size() > 0) {
					// If no field matches the id, the null customField makes
					// dataFromAnotherCustomEntity throw, and the catch appends a blank model.
					CustomField customField = new CustomFieldService(getContext()).retrieveByCentralId(customFieldId);
					if (dataFromAnotherCustomEntity(customField)) {
						for (CustomFieldValue customFieldValue : customFieldsInformed) {
							// Each stored value is parsed as an entry id and entries no longer
							// found are skipped. objectId is set only on this path. A parse
							// failure partway through leaves earlier models in place and adds a
							// blank one after them.
							CustomEntityEntry customEntityEntry = retrieveById(Long.parseLong(customFieldValue.getExternalValue()));
							if (customEntityEntry != null) {
								SimpleModel simpleModel = new SimpleModel();
								simpleModel.setDescription(customEntityEntry.getDescription());
								simpleModel.setAlternativeId(customEntityEntry.getAlternativeId());
								simpleModel.setObjectId(String.valueOf(customEntityEntry.getId()));
								result.add(simpleModel);
							}
						}
					}
					else {
						SimpleModel simpleModel = new SimpleModel();
						// For literal fields, only the first stored value is used, even when
						// several exist.
						String value = customFieldsInformed.get(0).getExternalValue();
						simpleModel.setDescription(value);
						simpleModel.setAlternativeId(value);
						result.add(simpleModel);
					}
				}
				else {
					result.add(new SimpleModel());
				}
			}
			catch (Exception e) {
				// Any exception thrown in the numeric branch ends here, after the models already
				// added.
				e.printStackTrace();
				result.add(new SimpleModel());
			}
		}
		return result;
	}

	/** Gets the next negative value for id */
	public long getNextMinorNegativeId() {
		// Passes the "id" column name explicitly; retrieveAllIds uses the same column.
		return customEntityEntryDAO.getNextMinorNegativeValue("id");
	}

	public DataResult<CustomEntityEntry> getRecordsFilteredByCustomField(long customEntityId, long customEntityFilterId, long customFieldFilterId) {
		return customEntityEntryDAO.getRecordsFilteredByCustomField(customEntityId, customEntityFilterId, customFieldFilterId);
	}

	public HashMap<String, Long> getUniqueKeysAndIdsFromNegativeIds() {
		return customEntityEntryDAO.getUniqueKeysAndIdsFromNegativeIds();
	}

	public HashSet<Long> retrieveAllIds() {
		return customEntityEntryDAO.retrieveAllIds("id");
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntity(CustomEntity customEntity) {
		return retrieveByCustomEntityId(customEntity.getId());
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityAndFilterWithFormula(CustomEntity customEntity, ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {
		DataResult<CustomEntityEntry> result;
		// A null expression means no filter, so every entry of the entity is returned. Otherwise
		// the DAO applies the formula, given the task execution manager.
		if (validationExpressionVO == null) {
			result = retrieveByCustomEntity(customEntity);
		}
		else {
			result = customEntityEntryDAO.retrieveByCustomEntityAndFilterWithFormula(customEntity.getId(), validationExpressionVO, taskExecutionManager);
		}
		return result;
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityId(long customEntityId) {
		return customEntityEntryDAO.retrieveByCustomEntity(customEntityId);
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityIdAndAlternativeIdentifier(long customEntityId, String alternativeIdentifier) {
		return customEntityEntryDAO.retrieveByCustomEntityIdAndAlternativeIdentifier(customEntityId, alternativeIdentifier);
	}

	public List<String> retrieveByCustomEntityIdAndValueOfField(String customEntityId, String fieldId, String fromFieldId, String fromColumnId) {
		return customEntityEntryDAO.retrieveByCustomEntityIdAndValueOfField(customEntityId, fieldId, fromFieldId, fromColumnId);
	}

	@Override
	public DataResult<CustomEntityEntry> retrieveByIds(List<Long> ids) {
		return customEntityEntryDAO.retrieveByIds(ids);
	}

	public DataResult<CustomEntityEntry> retrieveByRetroalimentationCriterias(long customEntityId, HashMap<RetroalimentationCriteria, FieldHistorical> criteriaFieldHistorical) {
		return customEntityEntryDAO.retrieveByRetroalimentationCriterias(customEntityId, criteriaFieldHistorical);
	}

	public List<CustomEntityEntry> retrieveCustomEntityEntryByCustomFieldValue(String customFieldValue) {
		return customEntityEntryDAO.retrieveCustomEntityEntryByCustomFieldValue(customFieldValue).getQueryResult();
	}

	public void updateRecordIdFromMobileToServer(CustomEntityEntryExtractor.CustomEntityEntryFromMobileToServer customEntityEntryFromMobileToServer) {
		customEntityEntryDAO.updateRecordIdFromMobileToServer(customEntityEntryFromMobileToServer);
	}
}
