package com.cyvavik.umovandroid.component.chromecustomtabs;

import android.content.ComponentName;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Forwards Custom Tabs service connection events to a callback that it holds only weakly.
 */
public class ChromeServiceConnection extends CustomTabsServiceConnection {

    // Use a WeakReference to ensure that the TTChromeCustomTab instance
    // can be garbage collected.
    public final WeakReference<ChromeServiceConnectionCallback> callbackRef;

    public ChromeServiceConnection(@NonNull ChromeServiceConnectionCallback connectionCallback) {
        callbackRef = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
        // Check if the weak reference to callback is still valid.
        final ChromeServiceConnectionCallback connectionCallback = callbackRef.get();
        // If the callback has already been collected, the event is dropped and nothing else
        // happens.
        if (connectionCallback != null) connectionCallback.onServiceConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Check if the weak reference to callback is still valid.
        final ChromeServiceConnectionCallback connectionCallback = callbackRef.get();
        // As with connect, a disconnect that arrives after the callback is gone is silently
        // ignored.
        if (connectionCallback != null) connectionCallback.onServiceDisconnected();
    }
}
