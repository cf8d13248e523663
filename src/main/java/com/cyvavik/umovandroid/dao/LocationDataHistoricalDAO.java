/*
 * Converts between rows of LOCATIONDATAHISTORICAL and LocationDataHistorical objects, whose
 * Location is stored flattened into the same row. readFromCursor rebuilds the wrapper and a fresh
 * Location from one row, and setContentValuesToCreateOrUpdate flattens them back. The bulk count,
 * update and delete select by the location's centralId, while deleteSentHistoricals removes by the
 * historicals' own ids. The read and write sides cover the same columns, a subset of LOCATION's,
 * so table, reader and writer must change together.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;

import java.util.List;

/**
 * Maps LOCATIONDATAHISTORICAL, the locations created or edited on the device and waiting to be
 * sent, to LocationDataHistorical. The location's own columns are kept beside the historical's id,
 * custom fields JSON, new-task flag and sync counter; a new location has centralId 0.
 */
public class LocationDataHistoricalDAO extends DAO<LocationDataHistorical> {

    /**
     * Binds this DAO to the LOCATIONDATAHISTORICAL table name and hands the Context to the base
     * class.
     */
    public LocationDataHistoricalDAO(Context context) {
        super("LOCATIONDATAHISTORICAL", context);
    }

    /**
     * Unlike LocationDAO, matching here is by the historical's local id. Several historicals can
     * share one centralId, including all new locations at 0, so centralId cannot single out a row.
     */
    @Override
    public Criteria getDefaultCriteriaToCompare(LocationDataHistorical model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public LocationDataHistorical readFromCursor(Cursor cursor) {
        // Two objects are built per row. The wrapper gets the id, flag, counter and JSON, and the
        // nested Location gets the remaining columns.
        LocationDataHistorical model = new LocationDataHistorical();
        // The Location's own id is never set here, because this row's id column belongs to the
        // historical and is read into the wrapper instead.
        Location location = new Location();

        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        // Only a stored 1 reads as true; 0 or any other number gives false.
        model.setCreateTaskToNewLocation(cursor.getInt(cursor.getColumnIndexOrThrow("createTaskToNewLocation")) == 1);
        model.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
        // The custom fields JSON is kept as the raw string from the column; nothing here parses or
        // checks it.
        model.setCustomFieldsJson(cursor.getString(cursor.getColumnIndexOrThrow("customFieldsJson")));
        location.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
        location.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        location.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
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
        // Of the level and type groups only the ids live in this table. Their description columns,
        // cleanDescription, geoCoordinate, denyEdition and urlIconDownload are not in this
        // mapping, so the rebuilt Location leaves them unset.
        location.setLevel6Id(cursor.getString(cursor.getColumnIndexOrThrow("level6Id")));
        location.setLocationTypeId(cursor.getString(cursor.getColumnIndexOrThrow("locationTypeId")));
        location.setClassificationId(cursor.getString(cursor.getColumnIndexOrThrow("classificationId")));
        location.setDimension3Id(cursor.getString(cursor.getColumnIndexOrThrow("dimension3Id")));
        location.setLevelAId(cursor.getString(cursor.getColumnIndexOrThrow("levelAId")));
        location.setLevelXId(cursor.getString(cursor.getColumnIndexOrThrow("levelXId")));
        model.setLocation(location);

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(LocationDataHistorical model, ContentValues values) {
        // The model must carry a Location, since every column from centralId onward is read from
        // it.
        Location location = model.getLocation();

        // An id of 0 counts as unset and is left out, so the table assigns it.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }
        // The boolean flag goes in as a Boolean, which SQLite stores as 1 or 0 to match the == 1
        // test on read.
        values.put("createTaskToNewLocation", model.getCreateTaskToNewLocation());
        values.put("syncCounter", model.getSyncCounter());
        values.put("customFieldsJson", model.getCustomFieldsJson());
        // centralId 0 is written for a location the server does not know yet. All such rows share
        // that value in the centralId-based methods below.
        values.put("centralId", location.getCentralId());
        values.put("alternativeId", location.getAlternativeId());
        values.put("description", location.getDescription());
        values.put("corporateName", location.getCorporateName());
        values.put("streetType", location.getStreetType());
        values.put("street", location.getStreet());
        values.put("streetNumber", location.getStreetNumber());
        values.put("streetComplement", location.getStreetComplement());
        values.put("zipCode", location.getZipCode());
        values.put("ddiCellphone", location.getDdiCellphone());
        values.put("dddCellphone", location.getDddCellphone());
        values.put("numberCellphone", location.getNumberCellphone());
        values.put("ddiPhone", location.getDdiPhone());
        values.put("dddPhone", location.getDddPhone());
        values.put("numberPhone", location.getNumberPhone());
        values.put("email", location.getEmail());
        values.put("neighborhood", location.getNeighborhood());
        values.put("city", location.getCity());
        values.put("state", location.getState());
        values.put("country", location.getCountry());
        values.put("observation", location.getObservation());
        values.put("number1", location.getNumber1());
        values.put("number2", location.getNumber2());
        values.put("number3", location.getNumber3());
        values.put("number4", location.getNumber4());
        values.put("number5", location.getNumber5());
        values.put("customField1", location.getCustomField1());
        values.put("customField2", location.getCustomField2());
        values.put("customField3", location.getCustomField3());
        values.put("customField4", location.getCustomField4());
        values.put("customField5", location.getCustomField5());
        values.put("customField6", location.getCustomField6());
        values.put("customField7", location.getCustomField7());
        values.put("customField8", location.getCustomField8());
        values.put("customField9", location.getCustomField9());
        values.put("customField10", location.getCustomField10());
        values.put("date1", location.getDate1());
        values.put("date2", location.getDate2());
        values.put("date3", location.getDate3());
        values.put("date4", location.getDate4());
        values.put("date5", location.getDate5());
        values.put("value1", location.getValue1());
        values.put("value2", location.getValue2());
        values.put("value3", location.getValue3());
        values.put("value4", location.getValue4());
        values.put("value5", location.getValue5());
        values.put("level6Id", location.getLevel6Id());
        values.put("locationTypeId", location.getLocationTypeId());
        values.put("classificationId", location.getClassificationId());
        values.put("dimension3Id", location.getDimension3Id());
        values.put("levelAId", location.getLevelAId());
        values.put("levelXId", location.getLevelXId());
    }

    /**
     * Counts the stored historicals of one location. With centralId 0 it counts all new-location
     * rows together, not one location.
     */
    public int getRecordsCountForLocationCentralId(long centralId) {
        return getRecordsCount(new Criteria("centralId", centralId));
    }

    /**
     * Rewrites every historical of the location with the new data, keeping their ids.
     */
    public DataResult<LocationDataHistorical> updateByLocationCentralId(LocationDataHistorical model) {
        // The values come from the same method an insert uses. Every column of the model,
        // including syncCounter, createTaskToNewLocation and customFieldsJson, is therefore copied
        // onto each matched row, not only the location fields.
        ContentValues values = new ContentValues();
        setContentValuesToCreateOrUpdate(model, values);
        // id is dropped because many rows can match. Without this, a model with id 5 would set id
        // 5 on every historical of the location, giving two rows the same id. For example, rows 5
        // and 9 of centralId 42 both take the new data and keep ids 5 and 9.
        values.remove("id");
        // The criteria come from the model's Location, so getLocation must be set and its
        // centralId decides which rows change. With 0, every new-location row is overwritten.
        return update(values, new Criteria("centralId", model.getLocation().getCentralId()));
    }

    /**
     * Deletes all historicals of one server location. Passing 0 removes every new-location row at
     * once.
     */
    public DataResult<LocationDataHistorical> deleteByLocationCentralId(long centralId) {
        return delete(new Criteria("centralId", centralId));
    }

    /**
     * The ids are the historicals' local ids, as read by readFromCursor, not centralIds. They go
     * into a single IN criteria, so one call removes the whole batch.
     */
    public DataResult<LocationDataHistorical> deleteSentHistoricals(List<Long> ids) {
        return delete(new Criteria("id", "IN", ids));
    }
}
