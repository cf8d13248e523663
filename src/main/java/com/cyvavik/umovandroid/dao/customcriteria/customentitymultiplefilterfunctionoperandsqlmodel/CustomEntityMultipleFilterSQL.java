/*
 * Holds the settings for looking up records of one custom entity: the entity id, which field the
 * lookup returns (alternative id, or a custom field that may be numeric) and a list of
 * where-clause objects. Callers fill it through the setters and the shared clause list, and the
 * SQL-building side reads it back through the getters.
 */
package com.cyvavik.umovandroid.dao.customcriteria.customentitymultiplefilterfunctionoperandsqlmodel;

import java.util.ArrayList;

public class CustomEntityMultipleFilterSQL {

	public long customEntityId;
	public boolean fieldToBeReturnedIsIdAlternativeId;
	public boolean fieldToBeReturnedIsCustomField;
	public long customFieldIdToBeReturned;
	public boolean customFieldIdToBeReturnedIsNumeric;
	/**
	 * Created once and never replaced; the getter hands out this same list, so callers add clauses
	 * to it directly rather than through a setter.
	 */
	public final ArrayList<WhereClauseToGetCustomEntityRecord> whereClauses = new ArrayList<>();

	public long getCustomEntityId() {
		return customEntityId;
	}

	public long getCustomFieldIdToBeReturned() {
		return customFieldIdToBeReturned;
	}

	public ArrayList<WhereClauseToGetCustomEntityRecord> getWhereClauseToGetCustomEntityRecordArrayList() {
		return whereClauses;
	}

	/**
	 * Stops at the first clause whose customField flag is set and returns true; an empty list
	 * returns false. This is enough to tell whether any CUSTOMFIELDVALUE join is needed.
	 */
	public boolean hasWhereClauseWithCustomField() {
		ArrayList<WhereClauseToGetCustomEntityRecord> whereCLauses = getWhereClauseToGetCustomEntityRecordArrayList();
		for(WhereClauseToGetCustomEntityRecord whereClause : whereCLauses) {
			if(whereClause.isCustomField()) {
				return true;
			}
		}
		return false;
	}

	public boolean isCustomFieldIdToBeReturnedIsNumeric() {
		return customFieldIdToBeReturnedIsNumeric;
	}

	public boolean isFieldToBeReturnedIsCustomField() {
		return fieldToBeReturnedIsCustomField;
	}

	public boolean isFieldToBeReturnedIsIdAlternativeId() {
		return fieldToBeReturnedIsIdAlternativeId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public void setCustomFieldIdToBeReturned(long customFieldIdToBeReturned) {
		this.customFieldIdToBeReturned = customFieldIdToBeReturned;
	}

	public void setCustomFieldIdToBeReturnedIsNumeric(boolean customFieldIdToBeReturnedIsNumeric) {
		this.customFieldIdToBeReturnedIsNumeric = customFieldIdToBeReturnedIsNumeric;
	}

	public void setFieldToBeReturnedIsCustomField(boolean fieldToBeReturnedIsCustomField) {
		this.fieldToBeReturnedIsCustomField = fieldToBeReturnedIsCustomField;
	}

	public void setFieldToBeReturnedIsIdAlternativeId(boolean fieldToBeReturnedIsIdAlternativeId) {
		this.fieldToBeReturnedIsIdAlternativeId = fieldToBeReturnedIsIdAlternativeId;
	}

	public void setFieldToBeReturnedIsIdDescription(boolean fieldToBeReturnedIsIdDescription) {

	}
}
