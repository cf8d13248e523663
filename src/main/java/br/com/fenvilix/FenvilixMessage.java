/*
 * Inbox record of one push, converted between the push payload Bundle, an inbox table row and a
 * Parcel. fromPayload turns missing fields into "" and stamps the receive time. toPayload drops
 * empty fields again, so a payload round trip keeps exactly the fields that were set. The Cursor
 * constructor reads the column names created by FenvilixDatabase. The two parcel methods must list
 * the fields in the same order.
 */
package br.com.fenvilix;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as kept in the inbox.
 */
public class FenvilixMessage implements Parcelable {

    public String pushId;
    public String alias;
    public String title;
    public String message;
    public String url;
    public String video;
    /** Extra payload (JSON text) sent with the push. */
    public String extra;
    /**
     * Milliseconds since the epoch at the moment fromPayload ran on the device.
     */
    public long receivedAt;
    /**
     * Stored as 0 or 1 in the READ and HIDDEN columns.
     */
    public boolean read;
    public boolean hidden;

    public FenvilixMessage() {
    }

    /** Reads the message from a push payload. */
    public static FenvilixMessage fromPayload(Bundle payload) {
        FenvilixMessage m = new FenvilixMessage();
        // Each text field is "" when absent, never null, so the notification code can call isEmpty
        // without a null check.
        m.pushId = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.PUSH_ID, payload);
        m.alias = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.ALIAS, payload);
        m.title = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.TITLE, payload);
        m.message = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.MESSAGE, payload);
        m.url = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.URL, payload);
        m.video = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.VIDEO, payload);
        m.extra = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.EXTRA, payload);
        // read and hidden stay false, so a freshly received message counts as unread and visible.
        m.receivedAt = System.currentTimeMillis();
        return m;
    }

    /** The message as a push payload again; empty fields are left out. */
    public Bundle toPayload() {
        Bundle b = new Bundle();
        put(b, FenvilixHitUtils.Fields.PUSH_ID, pushId);
        put(b, FenvilixHitUtils.Fields.ALIAS, alias);
        put(b, FenvilixHitUtils.Fields.TITLE, title);
        put(b, FenvilixHitUtils.Fields.MESSAGE, message);
        put(b, FenvilixHitUtils.Fields.URL, url);
        put(b, FenvilixHitUtils.Fields.VIDEO, video);
        put(b, FenvilixHitUtils.Fields.EXTRA, extra);
        return b;
    }

    private static void put(Bundle b, String key, String value) {
        // Also skips null, because fields read from the database or a parcel may be null.
        if (value != null && !value.isEmpty()) {
            b.putString(key, value);
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the row lacks any of these ten
     * columns.
     */
    FenvilixMessage(Cursor c) {
        pushId = c.getString(c.getColumnIndexOrThrow("PUSH_ID"));
        alias = c.getString(c.getColumnIndexOrThrow("ALIAS"));
        title = c.getString(c.getColumnIndexOrThrow("TITLE"));
        message = c.getString(c.getColumnIndexOrThrow("MESSAGE"));
        url = c.getString(c.getColumnIndexOrThrow("URL"));
        video = c.getString(c.getColumnIndexOrThrow("VIDEO"));
        extra = c.getString(c.getColumnIndexOrThrow("EXTRA"));
        receivedAt = c.getLong(c.getColumnIndexOrThrow("RECEIVED"));
        // Any non-zero integer counts as true.
        read = c.getInt(c.getColumnIndexOrThrow("READ")) != 0;
        hidden = c.getInt(c.getColumnIndexOrThrow("HIDDEN")) != 0;
    }

    protected FenvilixMessage(Parcel in) {
        // Same order as writeToParcel: seven strings, one long, then the two flags as ints.
        pushId = in.readString();
        alias = in.readString();
        title = in.readString();
        message = in.readString();
        url = in.readString();
        video = in.readString();
        extra = in.readString();
        receivedAt = in.readLong();
        read = in.readInt() != 0;
        hidden = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(alias);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(url);
        dest.writeString(video);
        dest.writeString(extra);
        dest.writeLong(receivedAt);
        // Flags are written as 1 or 0 and read back with != 0.
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FenvilixMessage> CREATOR = new Creator<FenvilixMessage>() {
        @Override
        public FenvilixMessage createFromParcel(Parcel in) {
            return new FenvilixMessage(in);
        }

        @Override
        public FenvilixMessage[] newArray(int size) {
            return new FenvilixMessage[size];
        }
    };
}
