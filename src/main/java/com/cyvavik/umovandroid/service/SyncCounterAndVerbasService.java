/*
 * Persists two counters, the sync counter and verbas, in the private SharedPreferences file
 * "SyncCounterAndVerbasPreference" and mirrors them in a SyncCounterAndVerbas object. The
 * constructor loads both values, defaulting to 0. Setters write with a synchronous commit and
 * update the in-memory copy only when the commit succeeds, so reads never run ahead of what was
 * committed. getInstance builds the shared instance on the application context. clear empties the
 * file and drops that instance, so the next getInstance call reloads zeros.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.SyncCounterAndVerbas;

public class SyncCounterAndVerbasService {
    public static SyncCounterAndVerbasService instance;

    public final SharedPreferences preferences;

    public SyncCounterAndVerbas syncCounterAndVerbas;

    public SyncCounterAndVerbasService(Context context) {
        preferences = context.getSharedPreferences("SyncCounterAndVerbasPreference", Context.MODE_PRIVATE);
        loadSyncCounterAndVerbas();
    }

    public static synchronized SyncCounterAndVerbasService getInstance() {
        if (instance == null) {
            instance = new SyncCounterAndVerbasService(UMovApplication.getInstance());
        }

        return instance;
    }

    private void loadSyncCounterAndVerbas() {
        syncCounterAndVerbas = new SyncCounterAndVerbas();
        syncCounterAndVerbas.setSyncCounter(preferences.getLong("syncCounter", 0));
        syncCounterAndVerbas.setVerbas(preferences.getLong("verbas", 0));
    }

    private void setSyncCounter(long syncCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("syncCounter", syncCount);

        // commit blocks until the write finishes and reports success, which decides whether the
        // in-memory value changes.
        if (editor.commit()) {
            syncCounterAndVerbas.setSyncCounter(syncCount);
        }
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        // Any reference still held to the old instance keeps its previous in-memory values; only
        // later getInstance callers see the reset.
        instance = null;
    }

    public long getSyncCounter() {
        return syncCounterAndVerbas.getSyncCounter();
    }

    public long getVerbas() {
        return syncCounterAndVerbas.getVerbas();
    }

    public synchronized void incrementSyncCounter() {
        // Example: a count of 4 is committed as 5 and then mirrored in memory; if the commit
        // fails, the in-memory value stays at 4.
        long newSyncCounter = syncCounterAndVerbas.getSyncCounter() + 1;
        setSyncCounter(newSyncCounter);
    }

    public synchronized void setVerbas(long verbas) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("verbas", verbas);

        if (editor.commit()) {
            syncCounterAndVerbas.setVerbas(verbas);
        }
    }
}
