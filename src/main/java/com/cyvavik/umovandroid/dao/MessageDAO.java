/*
 * Persists messages in the MESSAGE table and provides the unread count and the full message list.
 * readFromCursor always reads the base columns, but it reads alreadyRead, messageOriginId and
 * notCanReply only when the cursor has them, so a cursor without one of them leaves that property
 * at the model's default. Writes always send all eight columns.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Message;

public class MessageDAO extends DAO<Message> {

    public MessageDAO(Context context) {
        super("MESSAGE", context);
    }

    public int countUnreadMessages() {
        // Counts the rows whose alreadyRead flag was stored as false, that is, as 0.
        Criteria criteria = new Criteria("alreadyRead", false);
        return this.getRecordsCount(criteria);
    }

    public DataResult<Message> retrieveAllMessages(){
        // Sorts on dateAndHourSend, which is written and read as a string, so rows follow the
        // descending text order of that value.
        return doQueryBySQL("select * from MESSAGE order by dateAndHourSend DESC");
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(Message model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public Message readFromCursor(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        message.setSenderAgent(cursor.getString(cursor.getColumnIndexOrThrow("senderAgent")));
        message.setSenderAgentId(cursor.getLong(cursor.getColumnIndexOrThrow("senderAgentId")));
        message.setDateAndHourSend(cursor.getString(cursor.getColumnIndexOrThrow("dateAndHourSend")));

        // isColumnOnCursor guards each optional column, because getColumnIndexOrThrow throws
        // IllegalArgumentException on a cursor that lacks the column.
        if(isColumnOnCursor(cursor, "alreadyRead"))
            message.setAlreadyRead(cursor.getInt(cursor.getColumnIndexOrThrow("alreadyRead")) == 1);

        if (isColumnOnCursor(cursor, "messageOriginId"))
            message.setMessageOriginId(cursor.getLong(cursor.getColumnIndexOrThrow("messageOriginId")));

        if (isColumnOnCursor(cursor, "notCanReply"))
            message.setNotCanReply(cursor.getInt(cursor.getColumnIndexOrThrow("notCanReply")) == 1);

        return message;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(Message model, ContentValues contentValues) {
        contentValues.put("id", model.getId());
        contentValues.put("message", model.getMessage());
        contentValues.put("senderAgent", model.getSenderAgent());
        contentValues.put("senderAgentId", model.getSenderAgentId());
        contentValues.put("dateAndHourSend", model.getDateAndHourSend());
        contentValues.put("alreadyRead", model.isAlreadyRead());
        contentValues.put("messageOriginId", model.getMessageOriginId());
        contentValues.put("notCanReply", model.isNotCanReply());
    }

}
