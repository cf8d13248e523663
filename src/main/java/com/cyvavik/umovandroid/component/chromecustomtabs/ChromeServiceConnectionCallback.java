package com.cyvavik.umovandroid.component.chromecustomtabs;

import androidx.annotation.NonNull;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Implemented by whoever opens a Custom Tab. ChromeServiceConnection holds implementers only
 * weakly.
 */
public interface ChromeServiceConnectionCallback {
    /**
     * Called when the service is connected.
     *
     * @param client a CustomTabsClient
     */
    void onServiceConnected(@NonNull CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}
