/*
 * Runnable whose run does nothing; showToastMessage posts it to the UI thread.
 */
package com.cyvavik.umovandroid.service;

public final class NoOpRunnable implements Runnable {

    @Override
    public final void run() {
    }
}
