/*
 * Maps InfoHistorical records to and from rows of the INFOHISTORICAL table through the generic DAO
 * base, which the constructor hands the table name and Android context. readFromCursor and
 * setContentValuesToCreateOrUpdate are the two halves of one mapping and name the same columns, so
 * a column added to one must be added to the other. Rows are identified and ordered by id. They
 * can be removed either for one activity history or in bulk by a list of ids.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.InfoHistorical;

import java.util.List;

public class InfoHistoricalDAO extends DAO<InfoHistorical> {
    public InfoHistoricalDAO(Context context) {
        super("INFOHISTORICAL", context);
    }

    /**
     * Removes every row whose activityHistoricalId equals the given value. The primitive is boxed
     * because Criteria is given an object value.
     */
    public DataResult<InfoHistorical> deleteByActivityHistoricalId(long activityHistoricalId) {
        return delete(new Criteria("activityHistoricalId", Long.valueOf(activityHistoricalId)));
    }

    /**
     * Bulk delete through an IN clause over the given ids; for example, [4, 7] matches the rows
     * with id 4 or 7 and no others.
     */
    public DataResult<InfoHistorical> deleteSentHistoricals(List<Long> list) {
        return delete(new Criteria("id", "IN", list));
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(InfoHistorical infoHistorical) {
        return new Criteria("id", Long.valueOf(infoHistorical.getId()));
    }

    @Override
    public InfoHistorical readFromCursor(Cursor cursor) {
        InfoHistorical infoHistorical = new InfoHistorical();
        infoHistorical.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        infoHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
        // moment is read as an int, matching the Integer that setContentValuesToCreateOrUpdate
        // writes.
        infoHistorical.setMoment(cursor.getInt(cursor.getColumnIndexOrThrow("moment")));
        infoHistorical.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("dateAndTime")));
        infoHistorical.setPlatformAPILevel(cursor.getString(cursor.getColumnIndexOrThrow("platformAPILevel")));
        infoHistorical.setImsi(cursor.getString(cursor.getColumnIndexOrThrow("imsi")));
        // The device id lives in the column named imei; the writer below uses that same column, so
        // the two stay in step.
        infoHistorical.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("imei")));
        infoHistorical.setBatteryLevel(cursor.getString(cursor.getColumnIndexOrThrow("batteryLevel")));
        infoHistorical.setDeviceSerialNumber(cursor.getString(cursor.getColumnIndexOrThrow("deviceSerialNumber")));
        infoHistorical.setDeviceManufacturer(cursor.getString(cursor.getColumnIndexOrThrow("deviceManufacturer")));
        infoHistorical.setDeviceModel(cursor.getString(cursor.getColumnIndexOrThrow("deviceModel")));
        infoHistorical.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber")));
        infoHistorical.setSignalLevel(cursor.getString(cursor.getColumnIndexOrThrow("signalLevel")));
        infoHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
        infoHistorical.setPlatformVersion(cursor.getString(cursor.getColumnIndexOrThrow("platformVersion")));
        infoHistorical.setIccid(cursor.getString(cursor.getColumnIndexOrThrow("iccid")));
        // Flags are stored as numbers (the writer puts a Boolean, which SQLite keeps as 1 or 0).
        // Only exactly 1 reads back as true; 0 or any other value gives false.
        infoHistorical.setGpsEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("gpsEnabled")) == 1);
        infoHistorical.setNetworkEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("networkEnabled")) == 1);
        infoHistorical.setStatusGooglePlayServices(cursor.getString(cursor.getColumnIndexOrThrow("statusGooglePlayServices")));
        return infoHistorical;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(InfoHistorical infoHistorical, ContentValues contentValues) {
        // An id of 0 counts as unset, so the column is left out and the table's own key rules
        // decide the id of a new row; any non-zero id is written as given.
        if (infoHistorical.getId() != 0) {
            contentValues.put("id", Long.valueOf(infoHistorical.getId()));
        }
        contentValues.put("activityHistoricalId", Long.valueOf(infoHistorical.getActivityHistoricalId()));
        contentValues.put("moment", Integer.valueOf(infoHistorical.getMoment()));
        contentValues.put("dateAndTime", infoHistorical.getDateAndTime());
        contentValues.put("platformAPILevel", infoHistorical.getPlatformAPILevel());
        contentValues.put("imsi", infoHistorical.getImsi());
        // The device id is written to the imei column, mirroring readFromCursor.
        contentValues.put("imei", infoHistorical.getDeviceId());
        contentValues.put("batteryLevel", infoHistorical.getBatteryLevel());
        contentValues.put("deviceSerialNumber", infoHistorical.getDeviceSerialNumber());
        contentValues.put("deviceManufacturer", infoHistorical.getDeviceManufacturer());
        contentValues.put("deviceModel", infoHistorical.getDeviceModel());
        contentValues.put("phoneNumber", infoHistorical.getPhoneNumber());
        contentValues.put("signalLevel", infoHistorical.getSignalLevel());
        contentValues.put("syncCounter", Long.valueOf(infoHistorical.getSyncCounter()));
        contentValues.put("platformVersion", infoHistorical.getPlatformVersion());
        contentValues.put("iccid", infoHistorical.getIccid());
        // Booleans written here are read back by comparing the stored integer with 1.
        contentValues.put("gpsEnabled", Boolean.valueOf(infoHistorical.isGpsEnabled()));
        contentValues.put("networkEnabled", Boolean.valueOf(infoHistorical.isNetworkEnabled()));
        contentValues.put("statusGooglePlayServices", infoHistorical.getStatusGooglePlayServices());
    }
}
