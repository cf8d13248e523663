/*
 * Reads and writes value-expression rows in the VALUEEXPRESSION table on top of the DAO base,
 * mapping each row to a ValueExpressionVO and back. Owners are addressed by the objectType and
 * objectId pair, and a separate fieldId column is also kept. Deletes and owner lookups build a
 * Criteria over these columns. Several existence checks instead pass raw SQL with LIKE patterns to
 * getRecordsCountBySQL. One count joins ACTIVITYTASK, SECTION and FIELD to reach the expressions
 * that belong to an activity's fields.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class ValueExpressionDAO extends DAO<ValueExpressionVO>{
	
	public ValueExpressionDAO(Context context) {
		super("VALUEEXPRESSION", context);
	}
	
	public int countValueExpressionsFromActivity(long activityId, String expression) {
		
		// Follows activity to section, section to field, and field to expression through fieldId.
		// It counts only the expressions whose text equals the argument exactly.
		String sql = 
				" select count(*) expressions " + 
						"from ACTIVITYTASK a " + 
						"inner join SECTION s " + 
						"     on s.activityId = a.id " + 
						"inner join FIELD f " + 
						"     on f.sectionId = s.id " + 
						"inner join VALUEEXPRESSION v " + 
						"     on v.fieldId = f.id " + 
						"where v.expression = ?" +
						" and a.id = " + activityId;

		// The expression is bound as a query parameter, while the numeric id is concatenated into
		// the text. String.valueOf turns a null expression into the literal text "null", which is
		// then matched as ordinary text.
		Cursor cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(sql, new String[]{String.valueOf(expression)});

		// A count(*) without GROUP BY always yields exactly one row. So moveToFirst succeeds, and
		// column 0 holds the count, which is 0 when nothing joins.
		cursor.moveToFirst();
		
		int columnIndex = 0;
		int count = cursor.getInt(columnIndex);
		
		cursor.close();
		
		return count;
	}
	
	/**
	 * Pairs objectType 1 with the id. The field and section variants use 3 and 2, so each deletes
	 * only rows of its own type.
	 */
	public DataResult<ValueExpressionVO> deleteByActivityId(long activityId){
		Criteria criteria = new Criteria("objectType", 1);
		criteria = criteria.and("objectId", activityId);
		return delete(criteria);
	}
	
	public DataResult<ValueExpressionVO> deleteByFieldId(long fieldId){
		Criteria criteria = new Criteria("objectType", 3);
		criteria = criteria.and("objectId", fieldId);
		return delete(criteria);
	}
	
	public DataResult<ValueExpressionVO> deleteBySectionId(long sectionId){
		Criteria criteria = new Criteria("objectType", 2);
		criteria = criteria.and("objectId", sectionId);
		return delete(criteria);
	}
	
	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"ordination"};

	}

	/**
	 * Check if there is any value expression that uses the checkout distance operand
	 * @return True if there is any value expression that uses the checkout distance operand
	 */
	public boolean hasCheckoutDistanceOperand() {
		
		// This is a substring match, so an expression that contains the operand among other text is
		// also counted.
		String sql = "select * from VALUEEXPRESSION where expression like '%$M{CHECKOUT_DISTANCE}%'";
		
		return getRecordsCountBySQL(sql) > 0;
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ValueExpressionVO vo) {
		// Builds a Criteria with no column or value set. The readFromCursor method below also
		// reads no id for these rows.
		return new Criteria();
	}

	@Override
	public ValueExpressionVO readFromCursor(Cursor cursor) {
		ValueExpressionVO result = new ValueExpressionVO();
		
		result.setObjectType(cursor.getInt(cursor.getColumnIndexOrThrow("objectType")));
		result.setObjectId(cursor.getLong(cursor.getColumnIndexOrThrow("objectId")));
		result.setMoment(cursor.getInt(cursor.getColumnIndexOrThrow("moment")));
		result.setFieldId(cursor.getLong(cursor.getColumnIndexOrThrow("fieldId")));
		result.setExpression(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
		// The stored integer is compared with 1, so any other value, including 0, reads as false.
		result.setConvertEmptyValuesToZero(cursor.getInt(cursor.getColumnIndexOrThrow("convertEmptyValuesToZero")) == 1);
		result.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
		result.setMustExecuteExpressionOnHistoricFromManagementPanel(cursor.getInt(cursor.getColumnIndexOrThrow("mustExecuteExpressionOnHistoricFromManagementPanel")) == 1);
		// This value has no column; every expression that is read gets "~" as its separator token.
		result.setExpressionSeparatorToken("~");
		
		return result;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(ValueExpressionVO vo, ContentValues contentValues) {
		contentValues.put("objectType", vo.getObjectType());
		contentValues.put("objectId", vo.getObjectId());
		contentValues.put("moment", vo.getMoment());
		contentValues.put("fieldId", vo.getFieldId());
		contentValues.put("expression", vo.getExpression());
		contentValues.put("convertEmptyValuesToZero", vo.mustConvertEmptyValuesToZero());
		contentValues.put("ordination", vo.getOrdination());
		contentValues.put("mustExecuteExpressionOnHistoricFromManagementPanel", vo.isMustExecuteExpressionOnHistoricFromManagementPanel());
	}

	/**
	 * Get the value expressions of a section field
	 * @param fieldId
	 * 
	 * @return The value expressions
	 */
	public DataResult<ValueExpressionVO> retrieveValueExpressionBySectionField(long fieldId) {

		Criteria criteria = new Criteria("objectType", 3).
				and("objectId", fieldId);
	
		return retrieve(criteria);

	}

	/**
	 * Check if there are any field operands that require GEOPOSITION field
	 * @return True if there is any field operands that require GEOPOSITION field
	 */
	public boolean thereAreFieldOperandsThatRequireGeoCoordinates(List<Long> ids) {
		// Limited to objectType 3 rows whose objectId is in the given list, and either operand
		// pattern is enough for a row to count. The Criteria is appended through its string form
		// to supply the IN condition.
		String sql = "select * from VALUEEXPRESSION "+
					 "where objectType = 3" + 
					 " and (expression like '%$M{CURRENT_GEOPOSITION}%' or expression like '%$M{LINEAR_DISTANCE}%')" + 
					 " and " + new Criteria("objectId", "IN", ids);
		
		return getRecordsCountBySQL(sql) > 0;
	}

	public boolean thereIsValueExpressionsForSection(Section section) {
		
		Criteria criteria = new Criteria("objectType", 2).
				and("objectId", section.getId());
		
		// A count above zero means true; the existence test works from the count, with no rows
		// loaded.
		return getRecordsCount(criteria) > 0;
	}

	public boolean thereIsValueExpressionByField(long fieldId) {

		// Matches on the fieldId column. This differs from thereIsValidationExpressionByField,
		// which tests objectType 3 together with objectId.
		Criteria criteria = new Criteria("fieldId", fieldId);
		
		return !retrieve(criteria).getQueryResult().isEmpty();
	}
	
	public boolean hasExpressionWithAnyOperandThatUsesTaskID() {
		// In SQL LIKE a doubled percent sign is simply two wildcards, so each pattern finds its
		// name anywhere in the expression. The ORDER BY has no effect on the count that is
		// returned.
		String SQL = "select * from VALUEEXPRESSION "
				+ "where EXPRESSION LIKE '%%TASK_TRACKING_URL%%' "
				+ "OR EXPRESSION LIKE '%%PUBLIC_TASK_URL%%' "
				+ "OR EXPRESSION LIKE '%%PUBLIC_ACTIVITY_URL%%' "
				+ "ORDER BY ORDINATION COLLATE NOCASE";
						
		return getRecordsCountBySQL(SQL) > 0;
	}

}
