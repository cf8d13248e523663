/*
 * CRUD service for custom entity definitions, adding a lookup by alternative identifier, a set of
 * all ids and a cascading delete. deleteSelfAndYourDependencies removes the entity's entries, then
 * its field values, then its fields, each through a service from getServiceProvider. It deletes
 * the entity itself only when all three succeed.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomEntityDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.HashSet;

public class CustomEntityService extends CrudService<CustomEntity> {
	public final CustomEntityDAO customEntityDAO;

	public CustomEntityService(Context context) {
		super(new CustomEntityDAO(context));
		customEntityDAO = (CustomEntityDAO) getDAO();
	}

	public DataResult<CustomEntity> deleteSelfAndYourDependencies(CustomEntity customEntity) {
		// The preset failure result is returned, carrying the failing step's message, at the first
		// failed deletion. Earlier deletions are not undone here: if field values fail, the
		// entries are already gone and the fields and entity remain.
		DataResult<CustomEntity> deleteCustomEntityResult = new DataResult<CustomEntity>(false, "", null);
		/* Delete dependencies */
		{
			DataResult<CustomEntityEntry> deleteEntries = getServiceProvider().getService(CustomEntityEntryService.class).deleteByCustomEntity(customEntity);
			if (deleteEntries.isOk() == false) {
				deleteCustomEntityResult.setMessage(deleteEntries.getMessage());
				return deleteCustomEntityResult;
			}
			DataResult<CustomFieldValue> deleteFieldValues = getServiceProvider().getService(CustomFieldValueService.class).deleteByCustomEntity(customEntity);
			if (deleteFieldValues.isOk() == false) {
				deleteCustomEntityResult.setMessage(deleteFieldValues.getMessage());
				return deleteCustomEntityResult;
			}
			DataResult<CustomField> deleteFields = getServiceProvider().getService(CustomFieldService.class).deleteByCustomEntity(customEntity);
			if (deleteFields.isOk() == false) {
				deleteCustomEntityResult.setMessage(deleteFields.getMessage());
				return deleteCustomEntityResult;
			}
		}
		/* Delete self */
		{
			// The delete result replaces the preset, so the returned status reflects only this
			// final deletion.
			deleteCustomEntityResult = delete(customEntity);
		}
		return deleteCustomEntityResult;
	}

	public HashSet<Long> retrieveAllIds() {
		return customEntityDAO.retrieveAllIds("id");
	}

	public DataResult<CustomEntity> retrieveByAlternativeIdentifier(String alternativeIdentifier) {
		return customEntityDAO.retrieveByAlternativeIdentifier(alternativeIdentifier);
	}
}
