/*
 * Reads and writes theme settings in the CUSTOMTHEME table: a primary color and an icon group kept
 * as integers, and two flags kept as 1 or 0. readFromCursor and setContentValuesToCreateOrUpdate
 * use the same four column names, so a theme written by one is read back whole by the other.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

public class CustomThemeDAO extends DAO<CustomTheme> {
    public CustomThemeDAO(Context context) {
        super("CUSTOMTHEME", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(CustomTheme customThemeToCreateOrUpdateOrRetrieveOrDelete) {
        // No comparison criteria are supplied, unlike the DAOs that match on centralId; none of
        // the four mapped columns serves as a key.
        return null;
    }

    @Override
    public CustomTheme readFromCursor(Cursor cursor) {
        CustomTheme customTheme = new CustomTheme();
        customTheme.setComponentsPrimaryColor(cursor.getInt(cursor.getColumnIndexOrThrow("componentsPrimaryColor")));
        customTheme.setButtonsIconsGroup(cursor.getInt(cursor.getColumnIndexOrThrow("buttonsIconsGroup")));
        // Only a stored 1 gives true for either flag.
        customTheme.setShowFieldTypeIcon(cursor.getInt(cursor.getColumnIndexOrThrow("showFieldTypeIcon")) == 1);
        customTheme.setPrimaryColorUpdatedFromWhiteToDefaultSystemGray(cursor.getInt(cursor.getColumnIndexOrThrow("primaryColorUpdatedFromWhiteToDefaultSystemGray")) == 1);
        return customTheme;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(CustomTheme customThemeToCreateOrUpdateOrRetrieveOrDelete, ContentValues contentValuesToCreateOrUpdateOrDelete) {
        contentValuesToCreateOrUpdateOrDelete.put("componentsPrimaryColor", customThemeToCreateOrUpdateOrRetrieveOrDelete.getComponentsPrimaryColor());
        contentValuesToCreateOrUpdateOrDelete.put("buttonsIconsGroup", customThemeToCreateOrUpdateOrRetrieveOrDelete.getButtonsIconsGroup());
        contentValuesToCreateOrUpdateOrDelete.put("showFieldTypeIcon", customThemeToCreateOrUpdateOrRetrieveOrDelete.isShowFieldTypeIcon());
        contentValuesToCreateOrUpdateOrDelete.put("primaryColorUpdatedFromWhiteToDefaultSystemGray", customThemeToCreateOrUpdateOrRetrieveOrDelete.isPrimaryColorUpdatedFromWhiteToDefaultSystemGray());
    }

}
