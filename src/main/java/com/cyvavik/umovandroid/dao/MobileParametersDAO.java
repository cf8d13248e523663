/*
 * Converts between MOBILEPARAMETERS rows and MobileParameters objects, matched by local id.
 * readFromCursor reads the current row and setContentValuesToCreateOrUpdate writes the same
 * columns back. Booleans are stored as integers, and the int settings are copied as raw numbers
 * with no range check. One column name differs from its property name, so a rename on either side
 * must keep the two in step.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.MobileParameters;

/**
 * Maps the single row of MOBILEPARAMETERS, the device-side settings of the user, to
 * MobileParameters.
 */
public class MobileParametersDAO extends DAO<MobileParameters> {

    public MobileParametersDAO(Context context) {
        super("MOBILEPARAMETERS", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(MobileParameters model) {
        // Matches by local id like the other settings-free tables, so the object must carry the id
        // of the stored row to address it.
        return new Criteria("id", model.getId());
    }

    @Override
    public MobileParameters readFromCursor(Cursor cursor) {
        MobileParameters model = new MobileParameters();

        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.setTasksKeyboardLayout(cursor.getString(cursor.getColumnIndexOrThrow("tasksKeyboardLayout")));
        model.setItemsKeyboardLayout(cursor.getString(cursor.getColumnIndexOrThrow("itemsKeyboardLayout")));
        // Each boolean column reads true only for a stored 1; any other number gives false.
        model.setArrangeFieldsOrientationHorizontal(cursor.getInt(cursor.getColumnIndexOrThrow("arrangeFieldsOrientationHorizontal")) == 1);
        model.setUserLoggedOut(cursor.getInt(cursor.getColumnIndexOrThrow("userLoggedOut")) == 1);
        // keyboardType, additionalSearchType, optionSearchItems, sizeDashTypeOfDrawField and
        // additionalSearchTypeByItems are plain ints read exactly as stored. Nothing here checks
        // or converts them.
        model.setKeyboardType(cursor.getInt(cursor.getColumnIndexOrThrow("keyboardType")));
        model.setAdditionalSearchType(cursor.getInt(cursor.getColumnIndexOrThrow("additionalSearchType")));
        model.setNextLoginNeedsToBeOnline(cursor.getInt(cursor.getColumnIndexOrThrow("nextLoginNeedsToBeOnline")) == 1);
        model.setOptionSearchItems(cursor.getInt(cursor.getColumnIndexOrThrow("optionSearchItems")));
        model.setSizeDashTypeOfDrawField(cursor.getInt(cursor.getColumnIndexOrThrow("sizeDashTypeOfDrawField")));
        // The column lastSyncDateAndTime feeds the property lastForegroundSyncDateAndTime. The
        // write side uses the same column name, so renaming only one side breaks the round trip.
        model.setLastForegroundSyncDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("lastSyncDateAndTime")));
        model.setAdditionalSearchTypeByItems(cursor.getInt(cursor.getColumnIndexOrThrow("additionalSearchTypeByItems")));

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(MobileParameters model, ContentValues values) {
        // An id of 0 counts as unset and is left out, so the table assigns it.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }
        values.put("tasksKeyboardLayout", model.getTasksKeyboardLayout());
        values.put("itemsKeyboardLayout", model.getItemsKeyboardLayout());
        // The Boolean settings are stored by SQLite as 1 or 0, which the == 1 tests in
        // readFromCursor turn back into the same values.
        values.put("arrangeFieldsOrientationHorizontal", model.isArrangeFieldsOrientationHorizontal());
        values.put("userLoggedOut", model.isUserLoggedOut());
        values.put("keyboardType", model.getKeyboardType());
        values.put("additionalSearchType", model.getAdditionalSearchType());
        values.put("nextLoginNeedsToBeOnline", model.isNextLoginNeedsToBeOnline());
        values.put("optionSearchItems", model.getOptionSearchItems());
        values.put("sizeDashTypeOfDrawField", model.getSizeDashTypeOfDrawField());
        // Writes the foreground sync time under the column lastSyncDateAndTime, the same one
        // readFromCursor reads from.
        values.put("lastSyncDateAndTime", model.getLastForegroundSyncDateAndTime());
        values.put("additionalSearchTypeByItems", model.getAdditionalSearchTypeByItems());
    }
}
