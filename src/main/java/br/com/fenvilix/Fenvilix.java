/*
 * Public entry points of the push SDK plus helpers shared by the other classes. Each public call
 * packs its arguments into intent extras under an action name and hands the intent to
 * FenvilixService. That service's handlers then use prefs, getAlias, post and sendResult from
 * here. prefs is the one preference file holding token, alias, tags, block flag and msisdn. post
 * is the only HTTP path to the push server and resolves its base URL from manifest meta-data on
 * every call.
 */
package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The push SDK's entry points. Each call queues an intent for {@link FenvilixService}, which does
 * the work (storage and the calls to the push server) on its worker thread. Results come back as
 * local broadcasts named after the action with "_RESULT" appended.
 *
 * The push server's base URL is read from the manifest meta-data {@value #META_API_URL}; without
 * it everything is kept on the device only.
 */
public final class Fenvilix {

    static final String TAG = "Fenvilix";
    static final String PREFS = "br.com.fenvilix";
    /**
     * Keys inside the preference file named by PREFS; other classes read and write values under
     * these same keys.
     */
    static final String KEY_TOKEN = "token";
    static final String KEY_ALIAS = "alias";
    static final String KEY_TAGS = "tags";
    static final String KEY_BLOCKED = "blocked";
    static final String KEY_MSISDN = "msisdn";
    /**
     * Manifest meta-data name for the server base URL; apiUrl drops one trailing slash from its
     * value.
     */
    static final String META_API_URL = "br.com.fenvilix.API_URL";

    /**
     * Extra names are public so apps can read result broadcasts; changing a value breaks receivers
     * that use the old name.
     */
    public static final String EXTRA_DEVICE_INFO = "extra.EXTRA_DEVICE_INFO";
    public static final String EXTRA_MESSAGES = "extra.EXTRA_MESSAGES";
    public static final String EXTRA_PUSH_ID = "extra.PUSH_ID";
    public static final String EXTRA_PAYLOAD = "extra.PAYLOAD";
    public static final String EXTRA_TAG_KEY = "extra.TAG_KEY";
    public static final String EXTRA_TAG_VALUE = "extra.TAG_VALUE";
    public static final String EXTRA_TAGS = "extra.TAGS";
    public static final String EXTRA_BLOCK = "extra.BLOCK";
    public static final String EXTRA_MSISDN = "extra.MSISDN";
    public static final String EXTRA_LAT = "extra.LAT";
    public static final String EXTRA_LNG = "extra.LNG";
    public static final String EXTRA_GEOZONES = "extra.GEOZONES";
    public static final String EXTRA_GEOZONE = "extra.GEOZONE";
    public static final String EXTRA_COMPONENT = "extra.COMPONENT";
    public static final String EXTRA_VALUE = "extra.VALUE";
    public static final String EXTRA_ACTION = "extra.ACTION";
    public static final String EXTRA_EXTRA = "extra.EXTRA";

    private Fenvilix() {
    }

    /** Registers this device for pushes with the current messaging token. */
    public static void subscribe(final Context context) {
        // The token arrives asynchronously after subscribe returns, so the application context is
        // captured instead of the caller's context.
        final Context app = context.getApplicationContext();
        // Only success is handled: if the token request fails, nothing is registered and no result
        // is broadcast.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> register(app, token));
    }

    static void register(Context context, String token) {
        Intent intent = new Intent(context, FenvilixService.class).setAction("action.REGISTRATION");
        // The token travels under the action name itself as the extra key, so the service handler
        // must read that same key.
        intent.putExtra("action.REGISTRATION", token);
        FenvilixService.start(intent, context);
    }

    public static void setTag(Context context, String key, String value) {
        Intent intent = new Intent(context, FenvilixService.class).setAction("action.SET_TAG");
        intent.putExtra(EXTRA_TAG_KEY, key);
        intent.putExtra(EXTRA_TAG_VALUE, value);
        FenvilixService.start(intent, context);
    }

    public static void setTag(Context context, String key, boolean value) {
        // Booleans are stored as the text "true" or "false", so reading tags returns them as
        // strings.
        setTag(context, key, String.valueOf(value));
    }

    /** Reports what the user did with a push (received, opened, redirected, cancelled, ...). */
    public static void hit(Context context, String alias, String pushId, String component, String value,
                           String action, String extra) {
        Intent intent = new Intent(context, FenvilixService.class).setAction("action.TRACK_ACTION");
        // The hit's alias and push id use the payload field names as extra keys, which are the
        // keys ActionTrackEvents reads.
        intent.putExtra(FenvilixHitUtils.Fields.ALIAS, alias);
        intent.putExtra(FenvilixHitUtils.Fields.PUSH_ID, pushId);
        intent.putExtra(EXTRA_COMPONENT, component);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_EXTRA, extra);
        FenvilixService.start(intent, context);
    }

    static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The installation's alias, made once and kept. */
    static synchronized String getAlias(Context context) {
        // synchronized so that two threads cannot both find no alias and store different UUIDs.
        // apply updates the in-memory value at once, so the next read sees it even before the disk
        // write.
        SharedPreferences prefs = prefs(context);
        String alias = prefs.getString(KEY_ALIAS, null);
        if (alias == null) {
            alias = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ALIAS, alias).apply();
        }
        return alias;
    }

    static void sendResult(Context context, String action, Bundle extras) {
        // The result action is the request action plus "_RESULT"; for example "action.GET_TAG"
        // becomes "action.GET_TAG_RESULT".
        Intent result = new Intent(action + "_RESULT");
        if (extras != null) {
            result.putExtras(extras);
        }
        // Local broadcasts stay inside this process, so only receivers registered with
        // LocalBroadcastManager see results.
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    /**
     * Posts the JSON body to the push server; returns the HTTP status, or -1 when no server is
     * configured or it cannot be reached.
     */
    static int post(Context context, String path, JSONObject body) {
        // With no meta-data value every post returns -1 without sending anything.
        String base = apiUrl(context);
        if (base == null) {
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            // apiUrl has stripped the trailing slash and each path starts with "/", so a base
            // ending in "api/" plus "/hits" is joined by exactly one slash.
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Each limit is 15000 ms, and the call runs on the caller's thread, so one post can
            // hold the worker that long per phase.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body stream is closed before asking for the status; getResponseCode then waits
            // for the server's reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Error statuses such as 4xx and 5xx are returned as they are and do not throw.
            return connection.getResponseCode();
        } catch (IOException e) {
            // A bad URL, a timeout or a network failure ends here and is logged with the path
            // only, not the body.
            Log.w(TAG, "POST " + path + " failed: " + e);
            return -1;
        } finally {
            // connection is still null only when building the URL or opening the connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String apiUrl(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for the application at all.
            String url = ai.metaData == null ? null : ai.metaData.getString(META_API_URL);
            if (url == null || url.isEmpty()) {
                return null;
            }
            // Only one trailing slash is removed: "x/" becomes "x".
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
