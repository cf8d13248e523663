/*
 * Runnable whose run only calls the static CrashlyticsWorker.c.
 */
package com.google.firebase.crashlytics.internal.concurrency;

public final class b_2 implements Runnable {
  @Override
  public final void run() {
    CrashlyticsWorker.c();
  }
}
