/*
 * Maps Language entries, each a text key with its expression, to the LANGUAGE table; the key alone
 * identifies a row. Unlike the other DAOs here, it does not override getOrderByCollumnNames and
 * leaves ordering to the base class.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Language;

public class LanguageDAO extends DAO<Language> {
    public LanguageDAO(Context context) {
        super("LANGUAGE", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(Language language) {
        // Matching by key means two Language objects with the same key refer to the same stored
        // row.
        return new Criteria("key", language.getKey());
    }

    @Override
    public Language readFromCursor(Cursor cursor) {
        Language language = new Language();
        language.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
        language.setExpression(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
        return language;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(Language language, ContentValues contentValues) {
        contentValues.put("key", language.getKey());
        contentValues.put("expression", language.getExpression());
    }
}
