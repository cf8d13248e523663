/*
 * Maps rows of the CONNECTOR table to ConnectorImpl objects and back for the generic DAO base
 * class, matched by id. Single-letter settings are stored as text and read back as their first
 * character. Boolean flags are stored through ContentValues and read back as true only when the
 * column holds 1. readFromCursor and setContentValuesToCreateOrUpdate use the same column names,
 * so adding a column means changing both methods.
 */
package com.cyvavik.umovandroid.dao.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;

public class ConnectorDAO extends DAO<ConnectorImpl> {

	public ConnectorDAO(Context context) {
		super("CONNECTOR", context);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ConnectorImpl connector) {
		return new Criteria("id", connector.getId());
	}

	@Override
	public ConnectorImpl readFromCursor(Cursor cursor) {
		
		// getColumnIndex returns -1 for a missing column, and the getters then fail, so every
		// column named here must be present in the query.
		ConnectorImpl connector = new ConnectorImpl();
		connector.setId(cursor.getLong(cursor
				.getColumnIndex("id")));
		connector.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		// charAt(0) requires a non-null, non-empty string. This holds for type, returnType,
		// successTreatment, errorTreatment, callErrorTreatment and timeOutErrorTreatment, and each
		// would throw on null or empty text.
		connector.setType(cursor.getString(cursor.getColumnIndex("type")).charAt(0));
		connector.setInstallationUrl(cursor.getString(cursor
				.getColumnIndex("installationUrl")));
		connector.setUri(cursor.getString(cursor.getColumnIndex("uri")));
		// The entry-parameter flags follow the column names: agent data maps to Who, location to
		// Where, task to When and activity history to What.
		connector.setEntryParameterWho(cursor.getInt(cursor
				.getColumnIndex("mustReceiveAgentData")) == 1);
		connector.setEntryParameterWhere(cursor.getInt(cursor
				.getColumnIndex("mustReceiveLocationData")) == 1);
		connector.setEntryParameterWhen(cursor.getInt(cursor
				.getColumnIndex("mustReceiveTaskData")) == 1);
        connector.setEntryParameterWhat(cursor.getInt(cursor
                .getColumnIndex("mustReceiveActivityHistoricalData")) == 1);
		connector.setEntryParameterFree(cursor.getString(cursor
				.getColumnIndex("freeInput")));
		connector.setReturnType(cursor.getString(
				cursor.getColumnIndex("returnType")).charAt(0));
		connector.setSuccessfulReturnCode(cursor.getLong(cursor
				.getColumnIndex("returnSuccessId")));
		connector.setTreatmentSuccess(cursor.getString(
				cursor.getColumnIndex("successTreatment")).charAt(0));
		connector.setSuccessfulMessage(cursor.getString(cursor
				.getColumnIndex("successDefaultMessage")));
		connector.setTreatmentError(cursor
				.getString(cursor.getColumnIndex("errorTreatment")).charAt(0));
		connector.setErrorMessage(cursor.getString(cursor
				.getColumnIndex("errorMessage")));
		connector.setDefaultReturnError(cursor.getString(cursor
				.getColumnIndex("defaultErrorReturn")));
		connector.setCallErrorHandling(cursor.getString(
				cursor.getColumnIndex("callErrorTreatment")).charAt(0));
		connector.setCallErrorMessage(cursor.getString(cursor
				.getColumnIndex("callErrorMessage")));
		connector.setTimeout(cursor.getInt(cursor.getColumnIndex("timeOut")));
		connector.setRetryNumber(cursor.getInt(cursor
				.getColumnIndex("retryQuantity")));
		connector.setTimeoutHandlingError(cursor.getString(
				cursor.getColumnIndex("timeOutErrorTreatment")).charAt(0));
		connector.setTimeoutErrorMessage(cursor.getString(cursor
				.getColumnIndex("timeOutErrorMessage")));
		// Read as a plain int rather than a flag, so any stored value passes through unchanged.
		connector.setAPKAccessMode(cursor
				.getInt(cursor.getColumnIndex("executeConnectorAsService")));
		// Like the other flags, this is true only for a stored 1; 0 or any other number gives
		// false.
		connector.setEntryParameterMobileAppearance(cursor
				.getInt(cursor.getColumnIndex("mustReceiveAppearanceData")) == 1);
		connector.setHashTokenParsingEnable(cursor
                .getInt(cursor.getColumnIndex("hashTokenParsingEnable")) == 1);
		connector.setAuthenticationData(cursor.getString(cursor.getColumnIndex("authenticationData")));
		connector.setUseAuthorizationCode(cursor.getInt(cursor.getColumnIndex("useAuthorizationCode")) == 1);
		connector.setDataReceivedEncoding(cursor.getString(cursor.getColumnIndex("dataReceivedEncoding")));

		return connector;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(ConnectorImpl connector,
                                                    ContentValues contentValues) {
		contentValues.put("id", connector.getId());
        contentValues.put("description", connector.getDescription());
        // The char-typed settings are written through toString, giving one-character text that the
        // charAt(0) reads above turn back into the same character. A null getter result would
        // throw here.
        contentValues.put("type", connector.getType().toString());
        contentValues.put("installationUrl", connector.getInstallationUrl());
        contentValues.put("uri", connector.getUri());
        // These boolean puts must read back as 1 for true to satisfy the == 1 checks in
        // readFromCursor.
        contentValues.put("mustReceiveAgentData", connector.getEntryParameterWho());
        contentValues.put("mustReceiveLocationData", connector.getEntryParameterWhere());
        contentValues.put("mustReceiveTaskData", connector.getEntryParameterWhen());
        contentValues.put("mustReceiveActivityHistoricalData", connector.getEntryParameterWhat());
        contentValues.put("freeInput", connector.getEntryParameterFree());
        contentValues.put("returnType", connector.getReturnType().toString());
        contentValues.put("returnSuccessId", connector.getSuccessfulReturnCode());
        contentValues.put("successTreatment", connector.getTreatmentSuccess().toString());
        contentValues.put("successDefaultMessage", connector.getSuccessfulMessage());
        contentValues.put("errorTreatment", connector.getTreatmentError().toString());
        contentValues.put("errorMessage", connector.getErrorMessage());
        contentValues.put("defaultErrorReturn", connector.getDefaultReturnError());
        contentValues.put("callErrorTreatment", connector.getCallErrorHandling().toString());
        contentValues.put("callErrorMessage", connector.getCallErrorMessage());
        contentValues.put("timeOut", connector.getTimeout());
        contentValues.put("retryQuantity", connector.getRetryNumber());
        contentValues.put("timeOutErrorTreatment", connector.getTimeoutHandlingError().toString());
        contentValues.put("timeOutErrorMessage", connector.getTimeoutErrorMessage());
        // Written as the same int that readFromCursor loads, with no conversion.
        contentValues.put("executeConnectorAsService", connector.getAPKAccessMode());
        contentValues.put("mustReceiveAppearanceData", connector.getEntryParameterMobileAppearance());
        contentValues.put("hashTokenParsingEnable", connector.isHashTokenParsingEnable());
        contentValues.put("authenticationData", connector.getAuthenticationData());
        // The explicit boxing makes no difference here; the other boolean columns are written the
        // same way.
        contentValues.put("useAuthorizationCode", Boolean.valueOf(connector.isUseAuthorizationCode()));
        contentValues.put("dataReceivedEncoding", connector.getDataReceivedEncoding());
	}
}
