/*
 * Converts between rows of the MULTIMEDIALINKS table and MultimediaLinks objects. The constructor
 * names the table for the DAO base class. readFromCursor builds a model from the current cursor
 * row, and setContentValuesToCreateOrUpdate writes the same five columns back, so a column added
 * to one method must be added to the other. Rows are matched on their string id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.MultimediaLinks;

/**
 * Maps MULTIMEDIALINKS, the downloaded media of the app and where they came from, to
 * MultimediaLinks, identified by id.
 */
public class MultimediaLinksDAO extends DAO<MultimediaLinks> {

    public MultimediaLinksDAO(Context context) {
        super("MULTIMEDIALINKS", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(MultimediaLinks model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public MultimediaLinks readFromCursor(Cursor cursor) {
        MultimediaLinks model = new MultimediaLinks();

        model.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        model.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        model.setDateTime(cursor.getString(cursor.getColumnIndexOrThrow("dateTime")));
        // originalImageSize is written with put(String, Boolean), which SQLite stores as 1 or 0;
        // only a stored 1 reads back as true.
        model.setOriginalImageSize(cursor.getInt(cursor.getColumnIndexOrThrow("originalImageSize")) == 1);
        model.setMediaType(cursor.getString(cursor.getColumnIndexOrThrow("mediaType")));

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(MultimediaLinks model, ContentValues values) {
        values.put("id", model.getId());
        values.put("url", model.getUrl());
        values.put("dateTime", model.getDateTime());
        values.put("originalImageSize", model.isOriginalImageSize());
        values.put("mediaType", model.getMediaType());
    }
}
