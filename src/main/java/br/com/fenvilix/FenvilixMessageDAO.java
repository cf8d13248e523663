package br.com.fenvilix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class FenvilixMessageDAO {

    public static final String TABLENAME = "MESSAGE";

    /** Keeps the message; a message received again with the same push id replaces the earlier one. */
    public static void save(SQLiteDatabase db, FenvilixMessage m) {
        ContentValues values = new ContentValues();
        values.put("PUSH_ID", m.pushId);
        values.put("ALIAS", m.alias);
        values.put("TITLE", m.title);
        values.put("MESSAGE", m.message);
        values.put("URL", m.url);
        values.put("VIDEO", m.video);
        values.put("EXTRA", m.extra);
        values.put("RECEIVED", m.receivedAt);
        values.put("READ", m.read ? 1 : 0);
        values.put("HIDDEN", m.hidden ? 1 : 0);
        db.insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The newest visible messages first, at most {@code limit}; only unread ones when asked. */
    public static List<FenvilixMessage> listLast(SQLiteDatabase db, int limit, boolean unreadOnly) {
        List<FenvilixMessage> messages = new ArrayList<>();
        String where = unreadOnly ? "HIDDEN = 0 AND READ = 0" : "HIDDEN = 0";
        Cursor cursor = db.query(TABLENAME, null, where, null, null, null, "RECEIVED DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                messages.add(new FenvilixMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    public static FenvilixMessage find(SQLiteDatabase db, String pushId) {
        Cursor cursor = db.query(TABLENAME, null, "PUSH_ID = ?", new String[]{pushId}, null, null, null);
        try {
            return cursor.moveToNext() ? new FenvilixMessage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Sets READ or HIDDEN to 1 for one message, or for all when pushId is null. */
    public static int mark(SQLiteDatabase db, String column, String pushId) {
        ContentValues values = new ContentValues();
        values.put(column, 1);
        if (pushId == null) {
            return db.update(TABLENAME, values, null, null);
        }
        return db.update(TABLENAME, values, "PUSH_ID = ?", new String[]{pushId});
    }
}
