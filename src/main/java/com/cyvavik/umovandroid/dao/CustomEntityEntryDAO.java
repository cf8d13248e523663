/*
 * Reads and writes CUSTOMENTITYENTRY rows and builds raw SQL that filters entries by the custom
 * field values held in CUSTOMFIELDVALUE. Some methods only return SQL fragments for callers to
 * embed. Others assemble whole statements from simple filters, converted validation expressions,
 * retroalimentation criteria or a multiple filter, then run them through doQueryBySQL, retrieve or
 * getCursorFromSQL. String values that this class wraps in quotes first have their single quotes
 * doubled. It also replaces mobile-created ids with server ids and maps negative-id entries by
 * customEntityId and alternativeId.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.expressions.ExpressionToSqlConverter;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationCriteria;
import com.cyvavik.umovandroid.sync.extraction.CustomEntityEntryExtractor;
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustomEntityEntryDAO extends DAO<CustomEntityEntry> {

	public CustomEntityEntryDAO(Context pContext) {
		super("CUSTOMENTITYENTRY", pContext);
	}

	/**
	 * Returns a fragment that ties the ALTERNATIVEID column to one custom entity; the flag only
	 * decides on which side the bare column sits.
	 */
	public String convertEntryAlternativeIdToSQLClauseWithCustomEntityId(long pCustomEntityId, boolean pOnlyFieldReverse) {
		return this.convertEntryAlternativeIdToSQLClauseWithFieldName("ALTERNATIVEID", pCustomEntityId, pOnlyFieldReverse);
	}

	public String convertEntryDescriptionToSQLClauseWithCustomEntityId(long pCustomEntityId, boolean pOnlyFieldReverse) {
		return this.convertEntryAlternativeIdToSQLClauseWithFieldName("DESCRIPTION", pCustomEntityId, pOnlyFieldReverse);
	}

	/**
	 * Example with field DESCRIPTION and id 7: a true flag gives "CustomEntityEntry.CUSTOMENTITYID
	 * = 7 and CustomEntityEntry.DESCRIPTION", and false gives "CustomEntityEntry.DESCRIPTION and
	 * CustomEntityEntry.CUSTOMENTITYID = 7". The caller attaches its comparison to the bare column
	 * at the end or at the start.
	 */
	public String convertEntryAlternativeIdToSQLClauseWithFieldName(String pFieldName, long pCustomEntityId, boolean pOnlyFieldReverse) {
		if (pOnlyFieldReverse) {
			return "CustomEntityEntry.CUSTOMENTITYID = " + pCustomEntityId + " and " + "CustomEntityEntry." + pFieldName;
		} else {
			return "CustomEntityEntry." + pFieldName + " and " + "CustomEntityEntry.CUSTOMENTITYID = " + pCustomEntityId;
		}
	}
	
	/**
	 * Uses the same layout for a custom field. The coalesce test accepts rows whose customFieldId
	 * equals the field's central id, and also rows where it is null. Example with central id 12
	 * and a true flag: "coalesce(CustomFieldValue.customFieldId, 12) = 12 and
	 * coalesce(CustomFieldValue.externalValue, '') ".
	 */
	public String convertEntryCustomFieldToSQLClause(CustomField pCustomField, boolean pOnlyFieldReverse) {
		if(pOnlyFieldReverse) {
			return "coalesce(CustomFieldValue.customFieldId, " + pCustomField.getCentralId() + ") = " + pCustomField.getCentralId() +
					" and " + addCastNumberToWhereClauseWhenCustomFieldTypeNumeric(pCustomField);
		} else {
			return addCastNumberToWhereClauseWhenCustomFieldTypeNumeric(pCustomField) +
					" and coalesce(CustomFieldValue.customFieldId, " + pCustomField.getCentralId() + ") = " + pCustomField.getCentralId();
		}
	}
	
	private String addCastNumberToWhereClauseWhenCustomFieldTypeNumeric(CustomField pCustomField){
		// Type "N", in any case, compares as a number with a missing value taken as 0; every other
		// type compares as text with a missing value taken as ''. The trailing space separates the
		// expression from what the caller appends.
		if(pCustomField.getType().equalsIgnoreCase("N")){
			return "cast(coalesce(CustomFieldValue.externalValue, 0) as number) ";
		}else{
			return "coalesce(CustomFieldValue.externalValue, '') ";
		}
	}
	
	public DataResult<CustomEntityEntry> getRecordsFilteredByCustomField(long pCustomEntityId, long pFieldId, long pValue) {
		// Selects entries of one custom entity whose id is listed as internalValue in value rows
		// of field pFieldId whose entityId equals pValue.
		String vFilterSqlCommand = "select * from CUSTOMENTITYENTRY " + "where CUSTOMENTITYENTRY.customEntityId = " + pCustomEntityId + " " + "and CUSTOMENTITYENTRY.id in "
				+ "(select CUSTOMFIELDVALUE.internalValue from CUSTOMFIELDVALUE where CUSTOMFIELDVALUE.customFieldId = " + pFieldId + " and CUSTOMFIELDVALUE.entityId = " + pValue + ")";
		return this.doQueryBySQL(vFilterSqlCommand);
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntity(long pCustomEntityId) {
		Criteria vCriteria = new Criteria("customEntityId", pCustomEntityId);
		return this.retrieve(vCriteria);
	}
	
	@Override
	public DataResult<CustomEntityEntry> retrieveByIds(List<Long> pIds) {
		// Matches every id in the list with one IN criterion.
		Criteria vCriteria = new Criteria("id","IN", pIds);
		return this.retrieve(vCriteria);
	}

	public DataResult<CustomEntityEntry> deleteByCustomEntity(CustomEntity pCustomEntity) {
        // Removes every entry that belongs to the given entity.
        Criteria vCriteria = new Criteria("customEntityId", pCustomEntity.getId());
		return this.delete(vCriteria);
    }

	public DataResult<CustomEntityEntry> retrieveCustomEntityEntryByCustomFieldValue(String pEntriesIds) {
		// Unlike retrieveByIds, the ids arrive as one string that is handed to the lowercase "in"
		// operator.
		Criteria vCriteria = new Criteria("id", "in", pEntriesIds);
		return this.retrieve(vCriteria);
	}
	
	/**
	 * Restricts the result to one custom entity and ANDs it with the converted expression inside
	 * parentheses, so an "or" in the expression cannot widen the search beyond that entity.
	 * DISTINCT keeps each entry once, and the statement runs with no bind arguments.
	 */
	public DataResult<CustomEntityEntry> retrieveByCustomEntityAndFilterWithFormula(long pCustomEntityId, ValidationExpressionVO pValidationExpressionVO, TaskExecutionManager pTaskExecutionManager) {
		
		StringBuffer vSqlWhere = new StringBuffer();	
		vSqlWhere.append("select distinct CUSTOMENTITYENTRY.* from " + "CUSTOMENTITYENTRY ")
				.append("where CUSTOMENTITYENTRY.customEntityId = " + pCustomEntityId + " and ")
				.append("(")
				.append(this.createStatementWithExpressionConverted(pValidationExpressionVO, pTaskExecutionManager))
				.append(")");
		
		return this.retrieve(vSqlWhere.toString(), new String[0]);
	}
	
	private String createStatementWithExpressionConverted(ValidationExpressionVO pValidationExpressionVO, TaskExecutionManager pTaskExecutionManager) {
		StringBuilder vNewExpressionAsSql = new StringBuilder();
		ExpressionToSqlConverter vExpressionConverter = new ExpressionToSqlConverter(this.getContext(), pTaskExecutionManager);
		// The converter returns the expression as a list of SQL pieces, with the connectives
		// and/or as separate items; each piece is rewritten below and joined without separators.
		ArrayList<String> vExpressionAsSql = vExpressionConverter.convertExpressionToSQLWhereClause(pValidationExpressionVO, ExpressionToSqlDynamicDataType.CUSTOMENTITY);
		this.createStatementExpressionWithCustomFieldAndUsingSelect(vExpressionAsSql, vNewExpressionAsSql);		
		return vNewExpressionAsSql.toString();
	}	
	
	/**
	 * Each piece is appended exactly once. A bare " and " or " or " is copied as it is, a piece
	 * mentioning CustomFieldValue is wrapped in an exists subquery, and anything else is copied.
	 * The three tests do not overlap, because a bare connective never contains CustomFieldValue.
	 */
	private void createStatementExpressionWithCustomFieldAndUsingSelect(ArrayList<String> pExpressionAsSql, StringBuilder pNewExpressionAsSql) {
		for(String vPart: pExpressionAsSql) {
			if(this.existsOperatorAndOrOperatorOr(vPart)) {
				pNewExpressionAsSql.append(vPart);
			}
			
			if(vPart.contains("CustomFieldValue")) {
				pNewExpressionAsSql.append(this.getSelectWithCustomFieldValueToSqlConvertedExpression(vPart));
			}
			
			if(!this.existsOperatorAndOrOperatorOr(vPart) && !vPart.contains("CustomFieldValue")) {
				pNewExpressionAsSql.append(vPart);
			}		
		}		
	}	
	
	private boolean existsOperatorAndOrOperatorOr(String pExpressionPart) {
		// Only exact, space-padded lowercase connectives match; "AND" or "and" without spaces
		// count as ordinary pieces.
		return pExpressionPart.equals(" and ") || pExpressionPart.equals(" or ");
	}
	
	private String getSelectWithCustomFieldValueToSqlConvertedExpression(String pExpressionPart) {
		// Example: the piece "CustomFieldValue.externalValue = 'A'" becomes exists(select 1 from
		// CustomFieldValue where CustomEntityEntry.id = CustomFieldValue.entityId and
		// CustomEntityEntry.customEntityId = CustomFieldValue.customEntityId and
		// CustomFieldValue.externalValue = 'A'). Each field test is therefore checked against the
		// current entry's own value rows, which relies on the outer query selecting from
		// CUSTOMENTITYENTRY.
		String vSelectCustomFieldValueToSqlConvertedExpression = "exists ("
				+ "                select"
				+ "                1"
				+ "                from"
				+ "                CustomFieldValue"
				+ "                where"
				+ "                CustomEntityEntry.id = CustomFieldValue.entityId"
				+ "                and CustomEntityEntry.customEntityId = CustomFieldValue.customEntityId"
				+ "                and " 
				+ pExpressionPart 
				+ ")";
		return vSelectCustomFieldValueToSqlConvertedExpression;
	}

	/**
	 * Looks up the value of one field for entries of a custom entity in which another field equals
	 * a given value. The filter and output fields may each be the description or alternativeId
	 * column, or a custom field id.
	 */
	public List<String> retrieveByCustomEntityIdAndValueOfField(String pAlternativeIdOrDescription, String pCustomEntityId, String pFieldId, String pValueOfField) {

		// A null filter value is treated as an empty string, so the comparisons below look for ''
		// rather than for null.
		pValueOfField = pValueOfField != null ? pValueOfField : "";
		
		// When the output is a column, the entry is loaded through Criteria, and at most one value
		// comes back, taken from the first matching entry.
		if (isAlternativeIdOrDescription(pAlternativeIdOrDescription)) {
			Criteria vCriteria;
			if(pFieldId.equals("description") || pFieldId.equals("alternativeId")) {
				vCriteria = new Criteria("customEntityId", pCustomEntityId).and(pFieldId, pValueOfField);
			}
			else {
				// When the filter field is a custom field id, a correlated subquery fetches that
				// entry's externalValue for the field and compares it with the quoted value.
				vCriteria = new Criteria("customEntityId", pCustomEntityId).and("(select externalValue from CustomFieldValue where entityId = CustomEntityEntry.id and customFieldId = " + pFieldId + ") = '" + pValueOfField.replace("'", "''") + "'");
			}
			
			List<CustomEntityEntry> list = this.retrieve(vCriteria).getQueryResult();
			if (list.isEmpty()) {
				return new ArrayList<String>(0);
			} else {
				List<String> ret = new ArrayList<String>(1);
				if (pAlternativeIdOrDescription.equals("alternativeId")) {
					ret.add(list.get(0).getAlternativeId());
					return ret;
				} else {
					ret.add(list.get(0).getDescription());
					return ret;
				}
			}
		}

		// The output here is a custom field id, so the value comes from the cfv2 join. A
		// custom-field filter adds a cfv inner join on that field and value, while a column filter
		// is added to the where clause further down.
		String query1 = "select cfv2.externalValue from CustomEntityEntry cee";

		if (!isAlternativeIdOrDescription(pFieldId)) {
			query1 = "select cfv2.externalValue from CustomEntityEntry cee inner join CustomFieldValue cfv on cee.id = cfv.entityId and cfv.customFieldId = " + pFieldId + " and cfv.externalValue = '"
					+ pValueOfField.replace("'", "''") + "'";
		}

		query1 = query1 + " inner join CustomFieldValue cfv2 on cee.id = cfv2.entityId and cfv2.customFieldId = " + pAlternativeIdOrDescription;

		query1 = query1 + " where cee.customEntityId = " + pCustomEntityId;

		// Example: output "5", filter "description", value "A", entity "3" gives "select
		// cfv2.externalValue from CustomEntityEntry cee inner join CustomFieldValue cfv2 on cee.id
		// = cfv2.entityId and cfv2.customFieldId = 5 where cee.customEntityId = 3 and description
		// = 'A'".
		if (isAlternativeIdOrDescription(pFieldId)) {
			query1 = query1 + " and " + pFieldId + " = '" + pValueOfField.replace("'", "''") + "'";
		}

		// Collects every row in cursor order, which can include repeats. A null cursor yields an
		// empty list, and the finally block closes the cursor on every return path.
		Cursor cursor = this.getCursorFromSQL(query1);
		try {
			if (cursor != null) {
				int len = cursor.getCount();
				if (cursor.getCount() > 0) {
					List<String> ret = new ArrayList<String>(len);
					cursor.moveToFirst();
					do {
						String value = cursor.getString(0);
						ret.add(value);
					} while (cursor.moveToNext());
					return ret;
				} else {
					return new ArrayList<String>(0);
				}
			}
		} finally {
			this.closeCursor(cursor);
		}
		return new ArrayList<String>(0);
	}

	private boolean isAlternativeIdOrDescription(String pAlternativeIdOrDescription) {
		// The match is exact and case-sensitive, so "AlternativeId" counts as a custom field id.
		return (pAlternativeIdOrDescription.equals("alternativeId") || pAlternativeIdOrDescription.equals("description"));
	}

	/**
	 * The server id replaces the temporary mobile id, and the description is rewritten in the same
	 * statement; a null description is stored as SQL null. The result of doQueryBySQL is not used.
	 */
	public void updateRecordIdFromMobileToServer(CustomEntityEntryExtractor.CustomEntityEntryFromMobileToServer pEntry) {
		// quotes inside the description are doubled so the statement stays valid
		String vDescription = pEntry.getDescription() != null ? "'" + pEntry.getDescription().replace("'", "''") + "'" : "null";
		String vUpdateCommand = "update CUSTOMENTITYENTRY set id = " + pEntry.getIdCreatedByServer() + ", description = " + vDescription + " where id = " + pEntry.getIdCreatedByMobile();
		this.doQueryBySQL(vUpdateCommand);
	}

	/**
	 * Maps the key customEntityId_alternativeId to the id of every row whose id is negative. For
	 * example, entity 4 with alternativeId X and id -2 gives "4_X" -> -2. If two rows share a key,
	 * the one read last wins, and in SQLite a null alternativeId makes the whole key null.
	 */
	public HashMap<String, Long> getUniqueKeysAndIdsFromNegativeIds() {
		String sql = "select customEntityId || '_' || alternativeId, id from customEntityEntry where id < 0";

		HashMap<String, Long> ids = new HashMap<String, Long>();
		Cursor cursor = this.getCursorFromSQL(sql);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					do {
						ids.put(cursor.getString(0), cursor.getLong(1));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			this.closeCursor(cursor);
		}

		return ids;
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityIdAndAlternativeIdentifier(long pCustomEntityID, String pAlternativeIdentifer) {
		Criteria vCriteria = new Criteria("customEntityId", pCustomEntityID).and("alternativeId", pAlternativeIdentifer);
		return this.retrieve(vCriteria);
	}
	
	

	/**
	 * Custom-field criteria each become an inner join, and all other criteria become AND-ed tests
	 * on entry columns. All joins must precede the where clause, so the map is walked twice. The
	 * index grows for every criterion, so the aliases CFV1, CFV2 and so on may skip numbers but
	 * never repeat.
	 */
	public DataResult<CustomEntityEntry> retrieveByRetroalimentationCriterias(long pCustomEntityId, HashMap<RetroalimentationCriteria, FieldHistorical> pCriteriasAndHistoricals){
		StringBuilder vSqlWhere = new StringBuilder();	
		vSqlWhere.append("select CUSTOMENTITYENTRY.* from CUSTOMENTITYENTRY ");
		int index = 0;
		HashMap<RetroalimentationCriteria, FieldHistorical> vCriteriasAndHistoricalsToPropertiesFilters = new HashMap<RetroalimentationCriteria, FieldHistorical>(); 
		Iterator<RetroalimentationCriteria> vIterator = pCriteriasAndHistoricals.keySet().iterator();
		while(vIterator.hasNext()){
			index++;
			RetroalimentationCriteria vCriteria = vIterator.next();
			FieldHistorical vHistorical = pCriteriasAndHistoricals.get(vCriteria);
			if(vCriteria.isCustomFieldFieldType()){
				this.addRetroalimentationCustomFieldValueInnerJoinSqlStatement(vSqlWhere, vCriteria, vHistorical, index);
			}
			else{
				vCriteriasAndHistoricalsToPropertiesFilters.put(vCriteria, vHistorical);
			}
		}
		
		vSqlWhere.append("where CUSTOMENTITYENTRY.customEntityId = " + pCustomEntityId);
		
		if(vCriteriasAndHistoricalsToPropertiesFilters.size() > 0){
			for(RetroalimentationCriteria vPropertyCriteria : vCriteriasAndHistoricalsToPropertiesFilters.keySet()){
				vSqlWhere.append(" and ");
				// The historical value is read again from the original map, which holds the same
				// pairs as the filtered copy.
				FieldHistorical vHistorical = pCriteriasAndHistoricals.get(vPropertyCriteria);
				if(vPropertyCriteria.isPropertyFieldType()){
					this.addRetroalimentationPropertyValueSqlStatement(vSqlWhere, vPropertyCriteria, vHistorical);
				}
			}
		}
		
		return this.doQueryBySQL(vSqlWhere.toString());
	}
	
	private void addRetroalimentationCustomFieldValueInnerJoinSqlStatement(StringBuilder pSqlWhere, RetroalimentationCriteria pRetroalimentationCriteria, FieldHistorical pFieldHistorical, int pIndex){
		// Example: index 2, field 9, numeric, value 10 gives "inner join CUSTOMFIELDVALUE as CFV2
		// on CUSTOMENTITYENTRY.id = CFV2.entityId and CFV2.customFieldId = 9 and
		// cast(CFV2.externalValue as number) = cast('10' as number) ". The trailing space
		// separates it from the next join or from the where clause.
		pSqlWhere.append("inner join CUSTOMFIELDVALUE as CFV" + pIndex + " on CUSTOMENTITYENTRY.id = CFV" + pIndex + ".entityId");
		pSqlWhere.append(" and ");
		pSqlWhere.append("CFV" + pIndex + ".customFieldId = " + pRetroalimentationCriteria.getField());
		pSqlWhere.append(" and ");
		// Numeric fields cast both sides, so the values compare as numbers rather than as text.
		if(pRetroalimentationCriteria.isFieldIsNumeric()){
			pSqlWhere.append(new StringBuilder("cast(CFV").append(pIndex).append(".externalValue as number) = cast('").append(quoteLiteral(pFieldHistorical.getValue())).append("' as number)").toString());
		}
		else{
			pSqlWhere.append(new StringBuilder("CFV").append(pIndex).append(".externalValue = '").append(quoteLiteral(pFieldHistorical.getValue())).append("'").toString());
		}
		pSqlWhere.append(" ");
	}
	
	private void addRetroalimentationPropertyValueSqlStatement(StringBuilder pSqlWhere, RetroalimentationCriteria pPropertyRetroalimentationCriteria, FieldHistorical pFieldHistorical){
		// The column name comes from getPropertyColumnName without quoting; only the value is
		// quoted.
		pSqlWhere.append("CUSTOMENTITYENTRY." + pPropertyRetroalimentationCriteria.getPropertyColumnName() + " = '" + quoteLiteral(pFieldHistorical.getValue()) + "'");
	}

	private String quoteLiteral(Object pValue) {
		// String.valueOf turns a null value into the text "null", so a null historical value
		// matches the literal string 'null'.
		return String.valueOf(pValue).replace("'", "''");
	}
	
	@Override
	public Criteria getDefaultCriteriaToCompare(CustomEntityEntry pCustomEntityEntry) {
		return new Criteria("id", pCustomEntityEntry.getId());
	}

	@Override
	public CustomEntityEntry readFromCursor(Cursor pCursor) {
		CustomEntityEntry pCustomEntityEntry = new CustomEntityEntry();

        pCustomEntityEntry.setCustomEntityId(pCursor.getLong(pCursor.getColumnIndexOrThrow("customEntityId")));
		pCustomEntityEntry.setId(pCursor.getLong(pCursor.getColumnIndexOrThrow("id")));
		pCustomEntityEntry.setDescription(pCursor.getString(pCursor.getColumnIndexOrThrow("description")));
		pCustomEntityEntry.setAlternativeId(pCursor.getString(pCursor.getColumnIndexOrThrow("alternativeId")));

		return pCustomEntityEntry;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(CustomEntityEntry pCustomEntityEntry, ContentValues pValues) {
		pValues.put("customEntityId", pCustomEntityEntry.getCustomEntityId());
		pValues.put("id", pCustomEntityEntry.getId());
		pValues.put("description", pCustomEntityEntry.getDescription());
		pValues.put("alternativeId", pCustomEntityEntry.getAlternativeId());
	}

	@Override
	public String[] getOrderByCollumnNames() {
		// Entries are ordered by description.
		return new String[] { "description" };
	}

	/**
	 * Builds one query that returns either a custom field's externalValue or a distinct entry
	 * column. Up to three where segments are AND-ed, and the first is always present. Example:
	 * returning description for entity 3, filtered by alternativeId A, gives "select distinct
	 * CEE.description from CustomEntityEntry CEE left join CustomFieldValue CFV on CFV.entityId =
	 * CEE.id where CEE.customEntityId = 3 and (CEE.alternativeId = 'A' )".
	 */
	public List<String> getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(CustomEntityMultipleFilter customEntityMultipleFilter) {
		List<String> entries = new ArrayList<String>();
		//select 
		String query = "select ";
		  //CFV.externalValue or distinct CEE.<field>
		query = query + (customEntityMultipleFilter.fieldIdToBeReturnedIsCustomField() ? "CFV.externalValue " : "distinct CEE." + customEntityMultipleFilter.getFieldIdToBeReturned() + " ");
		//from CustomEntityEntry CEE left join CustomFieldValue CFV on CFV.entityId = CEE.id where
		query = query + "from CustomEntityEntry CEE left join CustomFieldValue CFV on CFV.entityId = CEE.id where ";
		//CEE.customEntityId = X and
		query = query + "CEE.customEntityId = " + customEntityMultipleFilter.getCustomEntityId() + " and ";
  
		//field to be returned is a custom field
		if(customEntityMultipleFilter.fieldIdToBeReturnedIsCustomField()){
			//CFV.customFieldId = X and
			query = query + "CFV.customFieldId = " + customEntityMultipleFilter.getFieldIdToBeReturned() + " and ";
		}
		
		//open parenthesis enclosing the where clause segments
		query = query + "(";
		
		//first where clause segment: custom field
		if(customEntityMultipleFilter.whereClauseFieldIsCustomField(customEntityMultipleFilter.getWhereClauseField1())){
			// A custom-field segment is an exists subquery tied to the outer CFV alias, so it
			// tests any value row of the same entry, not only the row being returned.
			query += createCustomFieldSqlStatement(customEntityMultipleFilter.getWhereClauseField1(), customEntityMultipleFilter.getWhereClauseValue1());
		}
		//or description / alternative identifier
		else{
			//CEE.description = 'X'
			//CEE.alternativeId = 'X'
			query += createAlternativeIdOrDescriptionSqlStatement(customEntityMultipleFilter.getWhereClauseField1(), customEntityMultipleFilter.getWhereClauseValue1()); 
		}
		
		//second where clause segment
		if(customEntityMultipleFilter.hasWhereClause2()){
			//and (
			query += " and (";
			if(customEntityMultipleFilter.whereClauseFieldIsCustomField(customEntityMultipleFilter.getWhereClauseField2())){
				query += createCustomFieldSqlStatement(customEntityMultipleFilter.getWhereClauseField2(), customEntityMultipleFilter.getWhereClauseValue2());
			}
			//or description / alternative identifier
			else{
				//CEE.description = 'X' 
				//CEE.alternativeId = 'X'
				query += createAlternativeIdOrDescriptionSqlStatement(customEntityMultipleFilter.getWhereClauseField2(), customEntityMultipleFilter.getWhereClauseValue2());
			}
			//close parenthesis of the second segment
			query += ") ";
		}

		//third where clause segment
		if(customEntityMultipleFilter.hasWhereClause3()){
			//and (
			query += " and (";
			if(customEntityMultipleFilter.whereClauseFieldIsCustomField(customEntityMultipleFilter.getWhereClauseField3())){
				query += createCustomFieldSqlStatement(customEntityMultipleFilter.getWhereClauseField3(), customEntityMultipleFilter.getWhereClauseValue3());
			}
			//or description / alternative identifier
			else{
				//CEE.description = 'X' 
				//CEE.alternativeId = 'X'
				query += createAlternativeIdOrDescriptionSqlStatement(customEntityMultipleFilter.getWhereClauseField3(), customEntityMultipleFilter.getWhereClauseValue3());
			}
			//close parenthesis of the third segment
			query += ") ";
		}

		//close parenthesis enclosing the where clause segments
		query = query + ")";
		
		// Every row is added in cursor order, and the cursor is closed in finally even if reading
		// fails.
		Cursor cursor = getCursorFromSQL(query);
		try {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String value = cursor.getString(0);
						entries.add(value);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			this.closeCursor(cursor);
		}
		return entries;
	}

	/**
	 * Example: field 8 and value B give "exists(select 1 from CustomFieldValue where
	 * CustomFieldValue.entityId = CFV.entityId and (coalesce(CustomFieldValue.customFieldId, 8) =
	 * 8 and CustomFieldValue.externalValue = 'B')) ".
	 */
	private String createCustomFieldSqlStatement(String pFieldId, String pWhereClauseValue) {
		StringBuilder sqlBuilder = new StringBuilder();
		//exists(select 1 from CustomFieldValue where ... and (coalesce(CustomFieldValue.customFieldId, X) = X
		sqlBuilder.append("exists(select 1 from CustomFieldValue where CustomFieldValue.entityId = CFV.entityId and (coalesce(CustomFieldValue.customFieldId, ").append(pFieldId).append(") = ").append(pFieldId);
		// and CustomFieldValue.externalValue = 'Y')
		sqlBuilder.append(" and CustomFieldValue.externalValue = '").append(quoteLiteral(pWhereClauseValue)).append("')");
		//closes exists(
		sqlBuilder.append(") ");
		return sqlBuilder.toString();
	}

	private String createAlternativeIdOrDescriptionSqlStatement(String pFieldId, String pWhereClauseValue) {
		StringBuilder sqlBuilder = new StringBuilder();
			// The field id is used directly as the column name after "CEE.", so it must be
			// description or alternativeId for the statement to resolve.
			sqlBuilder.append("CEE.").append(pFieldId).append(" = '").append(quoteLiteral(pWhereClauseValue)).append("' ");
		return sqlBuilder.toString();
	}
}
