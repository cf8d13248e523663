/*
 * Maps agent rows between the AGENT table and Agent models for the generic DAO base, matching rows
 * by id. readFromCursor and setContentValuesToCreateOrUpdate must name the same columns: flags
 * travel as 1 or 0, enum-like fields as identifiers, and the password passes through
 * EncrypterUtils in each direction. Several column names differ from the model's property names.
 * The string literals, not the accessor names, must match the schema.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.type.PasswordValidation;
import com.cyvavik.umovandroid.util.EncrypterUtils;

public class AgentDAO extends DAO<Agent> {

    public AgentDAO(Context context) {
        super("AGENT", context);
    }


    @Override
    public Criteria getDefaultCriteriaToCompare(Agent model) {
        return new Criteria("id", model.getId());
    }

    /**
     * Builds an agent from the row at the cursor's current position. getColumnIndexOrThrow raises
     * IllegalArgumentException for any missing column, so the cursor must carry every column named
     * here.
     */
    @Override
    public Agent readFromCursor(Cursor cursor) {
        Agent agent = new Agent();

        agent.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        agent.setLogin(cursor.getString(cursor.getColumnIndexOrThrow("login")));
        // The column holds the output of EncrypterUtils.encrypt from
        // setContentValuesToCreateOrUpdate, so it is passed through EncrypterUtils.decrypt before
        // being set; changing one side requires changing the other.
        agent.setPassword(EncrypterUtils.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("password"))));
        agent.setCustomField1(cursor.getString(cursor.getColumnIndexOrThrow("customField1")));
        agent.setCustomField2(cursor.getString(cursor.getColumnIndexOrThrow("customField2")));
        agent.setCustomField3(cursor.getString(cursor.getColumnIndexOrThrow("customField3")));
        agent.setCustomField4(cursor.getString(cursor.getColumnIndexOrThrow("customField4")));
        agent.setCustomField5(cursor.getString(cursor.getColumnIndexOrThrow("customField5")));
        agent.setCustomField6(cursor.getString(cursor.getColumnIndexOrThrow("customField6")));
        agent.setCustomField7(cursor.getString(cursor.getColumnIndexOrThrow("customField7")));
        agent.setCustomField8(cursor.getString(cursor.getColumnIndexOrThrow("customField8")));
        agent.setCustomField9(cursor.getString(cursor.getColumnIndexOrThrow("customField9")));
        agent.setCustomField10(cursor.getString(cursor.getColumnIndexOrThrow("customField10")));
        agent.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
        agent.setCentralClientId(cursor.getLong(cursor.getColumnIndexOrThrow("centralClientId")));
        agent.setAppVersion(cursor.getString(cursor.getColumnIndexOrThrow("appVersion")));
        agent.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        // Only a stored 1 reads as true; 0 or any other integer gives false.
        agent.setMemorizePassword(cursor.getInt(cursor.getColumnIndexOrThrow("memorizePassword")) == 1);
        // Stored as an integer identifier and turned back into a PasswordValidation by
        // parseByIdentifier; loginType below is read the same way.
        agent.setPasswordValidation(PasswordValidation.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("passwordValidation"))));
        agent.setAlternativeIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("alternativeIdentifier")));
        agent.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        agent.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
        agent.setUrlImageAgent(cursor.getString(cursor.getColumnIndexOrThrow("urlImageAgent")));
        agent.setIdd(cursor.getString(cursor.getColumnIndexOrThrow("idd")));
        agent.setDdd(cursor.getString(cursor.getColumnIndexOrThrow("ddd")));
        agent.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
        // The columns are cellphoneIdd and cellphoneDdd, while the accessors end in IDD and DDD.
        agent.setCellphoneIDD(cursor.getString(cursor.getColumnIndexOrThrow("cellphoneIdd")));
        agent.setCellphoneDDD(cursor.getString(cursor.getColumnIndexOrThrow("cellphoneDdd")));
        agent.setCellphone(cursor.getString(cursor.getColumnIndexOrThrow("cellphone")));
        agent.setActiveToWork(cursor.getInt(cursor.getColumnIndexOrThrow("activeToWork")) == 1);
        agent.setLastDateSituation(cursor.getString(cursor.getColumnIndexOrThrow("lastDateSituation")));
        agent.setLastHourSituation(cursor.getString(cursor.getColumnIndexOrThrow("lastHourSituation")));
        agent.setLoginType(LoginType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("loginType"))));
        agent.setLastCapturedLatitude(cursor.getString(cursor.getColumnIndexOrThrow("lastCapturedLatitude")));
        agent.setLastCapturedLongitude(cursor.getString(cursor.getColumnIndexOrThrow("lastCapturedLongitude")));
        // The column spells Geocoordinates with a lower-case c, unlike the setter.
        agent.setLastDateAndTimeGeoCoordinatesCapture(cursor.getString(cursor.getColumnIndexOrThrow("lastDateAndTimeGeocoordinatesCapture")));
        agent.setStreetType(cursor.getString(cursor.getColumnIndexOrThrow("streetType")));
        agent.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("street")));
        agent.setStreetNumber(cursor.getString(cursor.getColumnIndexOrThrow("streetNumber")));
        agent.setNeighborhood(cursor.getString(cursor.getColumnIndexOrThrow("neighborhood")));
        agent.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
        agent.setAddressGeocoordinate(cursor.getString(cursor.getColumnIndexOrThrow("addressGeocoordinate")));
        agent.setJwtToken(cursor.getString(cursor.getColumnIndexOrThrow("jwtToken")));
        agent.setAddressComplement(cursor.getString(cursor.getColumnIndexOrThrow("addressComplement")));
        agent.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("zipCode")));
        agent.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
        agent.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("country")));
        // Kept as a plain integer with no enum conversion, unlike loginType and
        // passwordValidation.
        agent.setCurrentWorkingJourneyStatus(cursor.getInt(cursor.getColumnIndexOrThrow("currentWorkingJourneyStatus")));
        agent.setThirdPartyToken(cursor.getString(cursor.getColumnIndexOrThrow("thirdPartyToken")));
        agent.setLastExecutionDate(cursor.getString(cursor.getColumnIndexOrThrow("lastExecutionDate")));
        agent.setWorkingJourneyScheduleId(cursor.getLong(cursor.getColumnIndexOrThrow("workingJourneyScheduleId")));
        agent.setDenyOfflineLoginOutOfWorkingJourneySchedule(cursor.getInt(cursor.getColumnIndexOrThrow("denyOfflineLoginOutOfWorkingJourneySchedule")) == 1);
        // The tokenExpiresAt column feeds the thirdPartyTokenExpiresAt property, and the write
        // side uses the same pairing.
        agent.setThirdPartyTokenExpiresAt(cursor.getString(cursor.getColumnIndexOrThrow("tokenExpiresAt")));
        agent.setConversationToken(cursor.getString(cursor.getColumnIndexOrThrow("conversationToken")));

        return agent;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(Agent model, ContentValues values) {

        // An id of 0 counts as unset and is not put into the values, so the id column is left out.
        // A non-zero id such as 8 is written as is.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }

        values.put("login", model.getLogin());
        // The column receives the encrypted form, which readFromCursor reverses with
        // EncrypterUtils.decrypt.
        values.put("password", EncrypterUtils.encrypt(model.getPassword()));
        values.put("customField1", model.getCustomField1());
        values.put("customField2", model.getCustomField2());
        values.put("customField3", model.getCustomField3());
        values.put("customField4", model.getCustomField4());
        values.put("customField5", model.getCustomField5());
        values.put("customField6", model.getCustomField6());
        values.put("customField7", model.getCustomField7());
        values.put("customField8", model.getCustomField8());
        values.put("customField9", model.getCustomField9());
        values.put("customField10", model.getCustomField10());
        values.put("centralId", model.getCentralId());
        values.put("centralClientId", model.getCentralClientId());
        values.put("appVersion", model.getAppVersion());
        values.put("email", model.getEmail());
        // ContentValues stores Boolean flags as 1 or 0, the value readFromCursor tests for.
        values.put("memorizePassword", model.isMemorizePassword());
        // getPasswordValidation and getLoginType must be non-null, since getIdentifier is called
        // on them directly and would throw NullPointerException.
        values.put("passwordValidation", model.getPasswordValidation().getIdentifier());
        values.put("alternativeIdentifier", model.getAlternativeIdentifier());
        values.put("name", model.getName());
        values.put("token", model.getToken());
        values.put("urlImageAgent", model.getUrlImageAgent());
        values.put("idd", model.getIdd());
        values.put("ddd", model.getDdd());
        values.put("phone", model.getPhone());
        values.put("cellphoneIdd", model.getCellphoneIDD());
        values.put("cellphoneDdd", model.getCellphoneDDD());
        values.put("cellphone", model.getCellphone());
        values.put("activeToWork", model.isActiveToWork());
        values.put("lastDateSituation", model.getLastDateSituation());
        values.put("lastHourSituation", model.getLastHourSituation());
        values.put("loginType", model.getLoginType().getIdentifier());
        values.put("lastCapturedLatitude", model.getLastCapturedLatitude());
        values.put("lastCapturedLongitude", model.getLastCapturedLongitude());
        // Must use the same lower-case c column name that readFromCursor reads, not the getter's
        // spelling.
        values.put("lastDateAndTimeGeocoordinatesCapture", model.getLastDateAndTimeGeoCoordinatesCapture());
        values.put("streetType", model.getStreetType());
        values.put("street", model.getStreet());
        values.put("streetNumber", model.getStreetNumber());
        values.put("neighborhood", model.getNeighborhood());
        values.put("city", model.getCity());
        values.put("addressGeocoordinate", model.getAddressGeocoordinate());
        values.put("jwtToken", model.getJwtToken());
        values.put("addressComplement", model.getAddressComplement());
        values.put("zipCode", model.getZipCode());
        values.put("state", model.getState());
        values.put("country", model.getCountry());
        values.put("currentWorkingJourneyStatus", model.getCurrentWorkingJourneyStatus());
        values.put("thirdPartyToken", model.getThirdPartyToken());
        values.put("lastExecutionDate", model.getLastExecutionDate());
        values.put("workingJourneyScheduleId", model.getWorkingJourneyScheduleId());
        values.put("denyOfflineLoginOutOfWorkingJourneySchedule", model.isDenyOfflineLoginOutOfWorkingJourneySchedule());
        // Written under tokenExpiresAt, the column readFromCursor reads into
        // thirdPartyTokenExpiresAt.
        values.put("tokenExpiresAt", model.getThirdPartyTokenExpiresAt());
        values.put("conversationToken", model.getConversationToken());
    }
}
