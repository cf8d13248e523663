/*
 * Reads and writes validation-expression rows in the VALIDATIONEXPRESSION table on top of the
 * generic DAO base, and supplies the base's overridden hooks for row mapping, ordering and
 * identity. Each row is tied to an owner through the objectType and objectId pair. Most lookups
 * and deletes build a Criteria over that pair, optionally narrowed by moment and
 * whatDoIfReturnsFalse, and pass it to the inherited retrieve, delete or count methods. One query
 * skips Criteria and sends raw SQL through doQueryBySQL.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

public class ValidationExpressionDAO extends DAO<ValidationExpressionVO>{
	
	public ValidationExpressionDAO(Context context) {
		super("VALIDATIONEXPRESSION", context);
	}
	
	/**
	 * Shared by getRecordsCount and retrieve below, so both test exactly the same four columns for
	 * equality.
	 */
	private Criteria getCriteria(int objectType, long objectId, int moment, int whatDoIfReturnsFalse){
		return new Criteria("objectType", objectType).
				and("objectId", objectId).
				and("moment", moment).
				and("whatDoIfReturnsFalse", whatDoIfReturnsFalse);
	}
	
	/**
	 * Pairs objectType 1 with the given id. The section and field variants differ only in using 2
	 * and 3, so an id removes rows of its own type and leaves equal ids of other types in place.
	 */
	public DataResult<ValidationExpressionVO> deleteByActivityId(long activityId){
		Criteria criteria = new Criteria("objectType", 1);
		criteria = criteria.and("objectId", activityId);
		return delete(criteria);
	}
	
	public DataResult<ValidationExpressionVO> deleteByFieldId(long fieldId){
		Criteria criteria = new Criteria("objectType", 3);
		criteria = criteria.and("objectId", fieldId);
		return delete(criteria);
	}
	
	public DataResult<ValidationExpressionVO> deleteBySectionId(long sectionId){
		Criteria criteria = new Criteria("objectType", 2);
		criteria = criteria.and("objectId", sectionId);
		return delete(criteria);
	}
	
	/**
	 * For each given expression, finds the stored rows whose eleven listed columns all equal its
	 * values. Id and ordination are not compared, so copies that differ only in those two columns
	 * still count as duplicates.
	 */
	public void deleteDuplicatedExpressionsForMomentBeforeShowField(List<ValidationExpressionVO> validationExpressions) {
		
		for (ValidationExpressionVO current : validationExpressions) {
			Criteria criteria = new Criteria("objectType", current.getObjectType()).
									and("objectId", current.getObjectId()).
									and("moment", current.getMoment()).
									and("expression", current.getExpression()).
									and("whatDoIfReturnsFalse", current.getWhatDoIfReturnsFalse()).
									and("validationMessage", current.getValidationMessage()).
									and("playAlertOnError", current.isPlayAlertOnError()).
									and("executeOnlyIfFieldIsVisible", current.isExecuteOnlyIfFieldIsVisible()).
									and("clearFieldsOfLastShowedPageWhenValidationIsFalse", current.isClearFieldsOfLastShowedPageWhenValidationIsFalse()).
									and("showMessageAsToast", current.isShowMessageAsToast()).
									and("negativeOrPositiveSentence", current.getNegativeOrPositiveSentence());
			
			List<ValidationExpressionVO> queryResult = retrieve(criteria).getQueryResult();

			// A delete happens only when the count is exactly two, and it removes the first row of
			// the result. For example, two matching rows with ids 7 and 9 leave one row, while one
			// or three matches delete nothing. If the list holds the same expression twice, the
			// second pass finds a single row and stops there.
			if (queryResult.size() == 2) {
				delete(queryResult.get(0));
			}
		}
	}

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"ordination"};

	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ValidationExpressionVO vo) {
		// The identity of a stored row is its id alone, unlike the many-column match used for
		// duplicates above.
		return new Criteria("id", vo.getId());
	}

	@Override
	public ValidationExpressionVO readFromCursor(Cursor cursor) {
		ValidationExpressionVO result = new ValidationExpressionVO();
		
		result.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		result.setObjectType(cursor.getInt(cursor.getColumnIndexOrThrow("objectType")));
		result.setObjectId(cursor.getLong(cursor.getColumnIndexOrThrow("objectId")));
		result.setMoment(cursor.getInt(cursor.getColumnIndexOrThrow("moment")));
		result.setExpression(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
		result.setWhatDoIfReturnsFalse(cursor.getInt(cursor.getColumnIndexOrThrow("whatDoIfReturnsFalse")));
		result.setValidationMessage(cursor.getString(cursor.getColumnIndexOrThrow("validationMessage")));
		// Booleans are stored as integers and read back by comparing with 1, so any other stored
		// number reads as false.
		result.setPlayAlertOnError(cursor.getInt(cursor.getColumnIndexOrThrow("playAlertOnError")) == 1);		
		result.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
		result.setExecuteOnlyIfFieldIsVisible(cursor.getInt(cursor.getColumnIndexOrThrow("executeOnlyIfFieldIsVisible")) == 1);
		result.setClearFieldsOfLastShowedPageWhenValidationIsFalse(cursor.getInt(cursor.getColumnIndexOrThrow("clearFieldsOfLastShowedPageWhenValidationIsFalse")) == 1);
		result.setShowMessageAsToast(cursor.getInt(cursor.getColumnIndexOrThrow("showMessageAsToast")) == 1);
		// This value has no column and is not loaded from the row; every expression that is read
		// gets "~" as its separator token.
		result.setExpressionSeparatorToken("~");
		result.setNegativeOrPositiveSentence(cursor.getString(cursor.getColumnIndexOrThrow("negativeOrPositiveSentence")));
		
		return result;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(ValidationExpressionVO vo, ContentValues contentValues) {
		// A zero id counts as unset and is left out of the values. A nonzero id is written
		// explicitly together with the other columns.
		if (vo.getId() != 0) {
			contentValues.put("id", vo.getId());
		}
		contentValues.put("objectType", vo.getObjectType());
		contentValues.put("objectId", vo.getObjectId());
		contentValues.put("moment", vo.getMoment());
		contentValues.put("expression", vo.getExpression());
		contentValues.put("whatDoIfReturnsFalse", vo.getWhatDoIfReturnsFalse());
		contentValues.put("validationMessage", vo.getValidationMessage());
		contentValues.put("playAlertOnError", vo.isPlayAlertOnError());
		contentValues.put("ordination", vo.getOrdination());
		contentValues.put("executeOnlyIfFieldIsVisible", vo.isExecuteOnlyIfFieldIsVisible());
		contentValues.put("clearFieldsOfLastShowedPageWhenValidationIsFalse", vo.isClearFieldsOfLastShowedPageWhenValidationIsFalse());
		contentValues.put("showMessageAsToast", vo.isShowMessageAsToast());
		contentValues.put("negativeOrPositiveSentence", vo.getNegativeOrPositiveSentence());
	}
	
	public DataResult<ValidationExpressionVO> retrieveExpressionsToFilterByFieldId(long fieldId) {
		// Asks for moment 4 on objectType 3 for the field, and also requires whatDoIfReturnsFalse
		// 0. The next method drops only that last condition, so it returns a superset of these
		// rows.
		Criteria criteriaFilterFields = new Criteria("objectType", 3).
				and("objectId", fieldId).
				and("moment", 4).
				and("whatDoIfReturnsFalse", 0);
		
		return retrieve(criteriaFilterFields);
	}

	public DataResult<ValidationExpressionVO> retrieveExpressionsThatFilterListContentOfFieldId(long fieldId) {
		Criteria criteriaFilterFields = new Criteria("objectType", 3).
				and("objectId", fieldId).
				and("moment", 4);
		
		return retrieve(criteriaFilterFields);
	}
	
	public int getRecordsCount(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {
		
		Criteria criteria = getCriteria(objectType, objectId, moment, whatDoIfReturnsFalse);
		
		return getRecordsCount(criteria);
	}
	
	public DataResult<ValidationExpressionVO> retrieve(int objectType, long objectId, int moment, int whatDoIfReturnsFalse){
		Criteria criteria = getCriteria(objectType, objectId, moment, whatDoIfReturnsFalse);
		
		return retrieve(criteria);
	}
	
	/**
	 * 
	 * @return Validation expressions that should be executed in the finalization of task or activity task.
	 */
	public DataResult<ValidationExpressionVO> retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(long activityId) {

		// Unlike the Criteria-based queries, this filters on objectId alone, with any objectType,
		// and keeps rows whose whatDoIfReturnsFalse is 2 or 3. The id is concatenated into the
		// statement as a number.
		String SQL = "select * from VALIDATIONEXPRESSION where objectId = " + activityId + " and (whatDoIfReturnsFalse = 2 or whatDoIfReturnsFalse = 3)";

		return doQueryBySQL(SQL);

	}

	public boolean thereIsValidationExpressionByField(long fieldId) {

		// This matches on objectId with the field type 3 used elsewhere.
		Criteria criteria = new Criteria("objectType", 3).and("objectId", fieldId);
		
		// Loads every matching row only to test for emptiness, so any single stored row for the
		// field makes this true.
		return !retrieve(criteria).getQueryResult().isEmpty();
	}
}
