package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavik.umovandroid.lib.util.DateFormatter;

import java.util.Date;

/**
 * Keeps the time of the last sync attempt, apart from the last successful foreground sync that
 * the mobile parameters hold.
 */
public class SyncService {
    public static final String PREFERENCES_NAME = "SyncService";
    public static final String LAST_SYNC_DATE_TIME = "lastSyncDateTime";

    public SyncService() {
    }

    public String getLastSyncDateTime(Context context) {
        return getPreferences(context).getString(LAST_SYNC_DATE_TIME, "");
    }

    public void saveLastSyncDateTime(Context context) {
        String now = new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date());
        getPreferences(context).edit().putString(LAST_SYNC_DATE_TIME, now).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
