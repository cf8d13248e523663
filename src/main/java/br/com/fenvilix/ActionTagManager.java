/*
 * Keeps the device's tags as one JSON object text in the SDK preferences and sends each single
 * change to the push server. tags parses the stored text. handleActionSetOrDeleteTag edits that
 * object, writes it back, then posts the one changed key. handleActionGetTagValues reads the same
 * stored object and broadcasts it, so the broadcast shows local state even when a post failed.
 */
package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The device's tags (key and value), kept on the device and sent to the push server. */
final class ActionTagManager {

    private ActionTagManager() {
    }

    static JSONObject tags(Context context) {
        try {
            // A missing key defaults to "{}", so a device with no tags yet gets an empty object
            // rather than a parse error.
            return new JSONObject(Fenvilix.prefs(context).getString(Fenvilix.KEY_TAGS, "{}"));
        } catch (JSONException e) {
            // Unparseable stored text counts as no tags, and the next set overwrites it.
            return new JSONObject();
        }
    }

    /** Sets the tag to the value; a null value deletes the tag. */
    static void handleActionSetOrDeleteTag(Context context, Intent intent) {
        String key = intent.getStringExtra(Fenvilix.EXTRA_TAG_KEY);
        if (key == null) {
            // Without a key there is nothing to set or delete, so nothing is stored or posted.
            return;
        }
        String value = intent.getStringExtra(Fenvilix.EXTRA_TAG_VALUE);
        try {
            JSONObject tags = tags(context);
            if (value == null) {
                tags.remove(key);
            } else {
                tags.put(key, value);
            }
            // Stored before the post, so the device keeps the change even when no server is
            // configured or the post returns -1.
            Fenvilix.prefs(context).edit().putString(Fenvilix.KEY_TAGS, tags.toString()).apply();
            // A deletion is sent as JSON null, because put with a Java null would drop the "value"
            // key from the body.
            Fenvilix.post(context, "/devices/tags", new JSONObject().put("alias", Fenvilix.getAlias(context))
                    .put("key", key).put("value", value == null ? JSONObject.NULL : value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Broadcasts the tags as a bundle of strings. */
    static void handleActionGetTagValues(Context context, Intent intent) {
        JSONObject tags = tags(context);
        Bundle values = new Bundle();
        for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString gives every value as text; booleans from setTag are already stored as
            // "true" or "false".
            values.putString(key, tags.optString(key));
        }
        Bundle result = new Bundle();
        result.putBundle(Fenvilix.EXTRA_TAGS, values);
        Fenvilix.sendResult(context, "action.GET_TAG", result);
    }
}
