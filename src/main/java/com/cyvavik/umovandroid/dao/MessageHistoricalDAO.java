/*
 * Converts between MESSAGEHISTORICAL rows and MessageHistorical objects, with rows matched by
 * their local id. readFromCursor fills one object from the current row, and
 * setContentValuesToCreateOrUpdate writes the same seven columns back.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.MessageHistorical;

/**
 * Maps MESSAGEHISTORICAL, the messages written by the agent and waiting to be sent, to
 * MessageHistorical.
 */
public class MessageHistoricalDAO extends DAO<MessageHistorical> {

    public MessageHistoricalDAO(Context context) {
        super("MESSAGEHISTORICAL", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(MessageHistorical model) {
        // Matches on the local id, not on agentId or messageOriginId, so each stored message is
        // addressed as its own row.
        return new Criteria("id", model.getId());
    }

    @Override
    public MessageHistorical readFromCursor(Cursor cursor) {
        MessageHistorical model = new MessageHistorical();

        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        model.setAgentId(cursor.getLong(cursor.getColumnIndexOrThrow("agentId")));
        model.setDateAndTimeSend(cursor.getString(cursor.getColumnIndexOrThrow("dateAndTimeSend")));
        model.setMessageOriginId(cursor.getLong(cursor.getColumnIndexOrThrow("messageOriginId")));
        model.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
        // send is stored as an integer and only 1 reads as true. The Boolean put on write is
        // stored by SQLite as 1 or 0, so it round-trips.
        model.setSend(cursor.getInt(cursor.getColumnIndexOrThrow("send")) == 1);

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(MessageHistorical model, ContentValues values) {
        // An id of 0 counts as unset and is left out, so the table assigns it.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }
        values.put("message", model.getMessage());
        values.put("agentId", model.getAgentId());
        // dateAndTimeSend is written as the string the model holds, with no parsing or formatting
        // here.
        values.put("dateAndTimeSend", model.getDateAndTimeSend());
        values.put("messageOriginId", model.getMessageOriginId());
        values.put("syncCounter", model.getSyncCounter());
        values.put("send", model.isSend());
    }
}
