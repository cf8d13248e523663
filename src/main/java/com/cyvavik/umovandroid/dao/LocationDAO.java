/*
 * Converts between rows of the LOCATION table and Location objects in both directions, on top of
 * the generic DAO base that receives the table name and the Context. readFromCursor turns the
 * current cursor row into a Location, and setContentValuesToCreateOrUpdate fills ContentValues
 * from one. The two list the same columns, so a column added to one must be added to the other and
 * to the table. The centralId lookups build a Criteria on that column and hand it to the inherited
 * retrieve and delete.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;

/**
 * Maps LOCATION to Location. Rows are matched by centralId, the server's id, which tasks
 * reference in TASK.locationId.
 */
public class LocationDAO extends DAO<Location> {

    /**
     * Binds this DAO to the LOCATION table name. The Context is passed on to the base class as
     * received.
     */
    public LocationDAO(Context context) {
        super("LOCATION", context);
    }

    /**
     * Compares on centralId rather than the local id. A Location whose id is still 0 but whose
     * centralId is known therefore selects its stored row, and any rows sharing that centralId all
     * match.
     */
    @Override
    public Criteria getDefaultCriteriaToCompare(Location model) {
        return new Criteria("centralId", model.getCentralId());
    }

    @Override
    public Location readFromCursor(Cursor cursor) {
        // Reads the row the cursor is positioned on; moving the cursor is left to the caller.
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor's projection must include every column read below, not just a subset.
        Location location = new Location();

        location.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        location.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
        location.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        location.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        // cleanDescription is read and written beside description in this table only.
        // LOCATIONDATAHISTORICAL has no such column, so a Location rebuilt from there never
        // carries it.
        location.setCleanDescription(cursor.getString(cursor.getColumnIndexOrThrow("cleanDescription")));
        location.setCorporateName(cursor.getString(cursor.getColumnIndexOrThrow("corporateName")));
        location.setStreetType(cursor.getString(cursor.getColumnIndexOrThrow("streetType")));
        location.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("street")));
        location.setStreetNumber(cursor.getString(cursor.getColumnIndexOrThrow("streetNumber")));
        location.setStreetComplement(cursor.getString(cursor.getColumnIndexOrThrow("streetComplement")));
        location.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("zipCode")));
        location.setDdiCellphone(cursor.getString(cursor.getColumnIndexOrThrow("ddiCellphone")));
        location.setDddCellphone(cursor.getString(cursor.getColumnIndexOrThrow("dddCellphone")));
        location.setNumberCellphone(cursor.getString(cursor.getColumnIndexOrThrow("numberCellphone")));
        location.setDdiPhone(cursor.getString(cursor.getColumnIndexOrThrow("ddiPhone")));
        location.setDddPhone(cursor.getString(cursor.getColumnIndexOrThrow("dddPhone")));
        location.setNumberPhone(cursor.getString(cursor.getColumnIndexOrThrow("numberPhone")));
        location.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        location.setNeighborhood(cursor.getString(cursor.getColumnIndexOrThrow("neighborhood")));
        location.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
        location.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
        location.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("country")));
        location.setObservation(cursor.getString(cursor.getColumnIndexOrThrow("observation")));
        location.setNumber1(cursor.getString(cursor.getColumnIndexOrThrow("number1")));
        location.setNumber2(cursor.getString(cursor.getColumnIndexOrThrow("number2")));
        location.setNumber3(cursor.getString(cursor.getColumnIndexOrThrow("number3")));
        location.setNumber4(cursor.getString(cursor.getColumnIndexOrThrow("number4")));
        location.setNumber5(cursor.getString(cursor.getColumnIndexOrThrow("number5")));
        location.setCustomField1(cursor.getString(cursor.getColumnIndexOrThrow("customField1")));
        location.setCustomField2(cursor.getString(cursor.getColumnIndexOrThrow("customField2")));
        location.setCustomField3(cursor.getString(cursor.getColumnIndexOrThrow("customField3")));
        location.setCustomField4(cursor.getString(cursor.getColumnIndexOrThrow("customField4")));
        location.setCustomField5(cursor.getString(cursor.getColumnIndexOrThrow("customField5")));
        location.setCustomField6(cursor.getString(cursor.getColumnIndexOrThrow("customField6")));
        location.setCustomField7(cursor.getString(cursor.getColumnIndexOrThrow("customField7")));
        location.setCustomField8(cursor.getString(cursor.getColumnIndexOrThrow("customField8")));
        location.setCustomField9(cursor.getString(cursor.getColumnIndexOrThrow("customField9")));
        location.setCustomField10(cursor.getString(cursor.getColumnIndexOrThrow("customField10")));
        location.setDate1(cursor.getString(cursor.getColumnIndexOrThrow("date1")));
        location.setDate2(cursor.getString(cursor.getColumnIndexOrThrow("date2")));
        location.setDate3(cursor.getString(cursor.getColumnIndexOrThrow("date3")));
        location.setDate4(cursor.getString(cursor.getColumnIndexOrThrow("date4")));
        location.setDate5(cursor.getString(cursor.getColumnIndexOrThrow("date5")));
        location.setValue1(cursor.getString(cursor.getColumnIndexOrThrow("value1")));
        location.setValue2(cursor.getString(cursor.getColumnIndexOrThrow("value2")));
        location.setValue3(cursor.getString(cursor.getColumnIndexOrThrow("value3")));
        location.setValue4(cursor.getString(cursor.getColumnIndexOrThrow("value4")));
        location.setValue5(cursor.getString(cursor.getColumnIndexOrThrow("value5")));
        // The level, type, classification and dimension groups keep both an id and a description
        // here. The historical table stores only the ids.
        location.setLevel6Id(cursor.getString(cursor.getColumnIndexOrThrow("level6Id")));
        location.setLevel6Description(cursor.getString(cursor.getColumnIndexOrThrow("level6Description")));
        location.setLocationTypeId(cursor.getString(cursor.getColumnIndexOrThrow("locationTypeId")));
        location.setLocationTypeDescription(cursor.getString(cursor.getColumnIndexOrThrow("locationTypeDescription")));
        location.setClassificationId(cursor.getString(cursor.getColumnIndexOrThrow("classificationId")));
        location.setClassificationDescription(cursor.getString(cursor.getColumnIndexOrThrow("classificationDescription")));
        location.setDimension3Id(cursor.getString(cursor.getColumnIndexOrThrow("dimension3Id")));
        location.setDimension3Description(cursor.getString(cursor.getColumnIndexOrThrow("dimension3Description")));
        location.setLevelAId(cursor.getString(cursor.getColumnIndexOrThrow("levelAId")));
        location.setLevelADescription(cursor.getString(cursor.getColumnIndexOrThrow("levelADescription")));
        location.setLevelXId(cursor.getString(cursor.getColumnIndexOrThrow("levelXId")));
        location.setLevelXDescription(cursor.getString(cursor.getColumnIndexOrThrow("levelXDescription")));
        location.setCustomFieldsUniqueField(cursor.getString(cursor.getColumnIndexOrThrow("customFieldsUniqueField")));
        location.setGeoCoordinate(cursor.getString(cursor.getColumnIndexOrThrow("geoCoordinate")));
        // denyEdition is stored as an integer, and only 1 gives true. For example, 0 or 2 both
        // read as false.
        location.setDenyEdition(cursor.getInt(cursor.getColumnIndexOrThrow("denyEdition")) == 1);
        location.setUrlIconDownload(cursor.getString(cursor.getColumnIndexOrThrow("urlIconDownload")));

        return location;
    }

    /**
     * Fills the values used for both insert and update. Every column except id is put even when
     * its getter returns null, so the values carry NULL for that column rather than leaving it
     * out.
     */
    @Override
    public void setContentValuesToCreateOrUpdate(Location model, ContentValues values) {
        // An id of 0 counts as unset and is left out, so the table assigns it.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }
        // centralId is put even when it is 0, the value the historical table uses for a location
        // the server does not know yet.
        values.put("centralId", model.getCentralId());
        values.put("alternativeId", model.getAlternativeId());
        values.put("description", model.getDescription());
        values.put("cleanDescription", model.getCleanDescription());
        values.put("corporateName", model.getCorporateName());
        values.put("streetType", model.getStreetType());
        values.put("street", model.getStreet());
        values.put("streetNumber", model.getStreetNumber());
        values.put("streetComplement", model.getStreetComplement());
        values.put("zipCode", model.getZipCode());
        values.put("ddiCellphone", model.getDdiCellphone());
        values.put("dddCellphone", model.getDddCellphone());
        values.put("numberCellphone", model.getNumberCellphone());
        values.put("ddiPhone", model.getDdiPhone());
        values.put("dddPhone", model.getDddPhone());
        values.put("numberPhone", model.getNumberPhone());
        values.put("email", model.getEmail());
        values.put("neighborhood", model.getNeighborhood());
        values.put("city", model.getCity());
        values.put("state", model.getState());
        values.put("country", model.getCountry());
        values.put("observation", model.getObservation());
        values.put("number1", model.getNumber1());
        values.put("number2", model.getNumber2());
        values.put("number3", model.getNumber3());
        values.put("number4", model.getNumber4());
        values.put("number5", model.getNumber5());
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
        values.put("date1", model.getDate1());
        values.put("date2", model.getDate2());
        values.put("date3", model.getDate3());
        values.put("date4", model.getDate4());
        values.put("date5", model.getDate5());
        values.put("value1", model.getValue1());
        values.put("value2", model.getValue2());
        values.put("value3", model.getValue3());
        values.put("value4", model.getValue4());
        values.put("value5", model.getValue5());
        values.put("level6Id", model.getLevel6Id());
        values.put("level6Description", model.getLevel6Description());
        values.put("locationTypeId", model.getLocationTypeId());
        values.put("locationTypeDescription", model.getLocationTypeDescription());
        values.put("classificationId", model.getClassificationId());
        values.put("classificationDescription", model.getClassificationDescription());
        values.put("dimension3Id", model.getDimension3Id());
        values.put("dimension3Description", model.getDimension3Description());
        values.put("levelAId", model.getLevelAId());
        values.put("levelADescription", model.getLevelADescription());
        values.put("levelXId", model.getLevelXId());
        values.put("levelXDescription", model.getLevelXDescription());
        values.put("customFieldsUniqueField", model.getCustomFieldsUniqueField());
        values.put("geoCoordinate", model.getGeoCoordinate());
        // The Boolean from isDenyEdition is stored by SQLite as 1 or 0, which readFromCursor turns
        // back with its == 1 test.
        values.put("denyEdition", model.isDenyEdition());
        values.put("urlIconDownload", model.getUrlIconDownload());
    }

    /**
     * Builds the same centralId criteria as getDefaultCriteriaToCompare but from a bare id, so a
     * caller holding only a task's location reference needs no Location object. The result is
     * whatever the inherited retrieve returns for that criteria.
     */
    public DataResult<Location> retrieveByCentralId(long centralId) {
        return retrieve(new Criteria("centralId", centralId));
    }

    /**
     * Removes rows by server id rather than local id. Passing 0 targets every row whose centralId
     * is 0, not a single location.
     */
    public DataResult<Location> deleteByCentralId(long centralId) {
        return delete(new Criteria("centralId", centralId));
    }
}
