/*
 * Function0 whose invoke returns CrashlyticsWorkers.Companion.c's result unchanged.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import functions.Function0;

public final class e_2 implements Function0 {
  @Override
  public final Object invoke() {
    return CrashlyticsWorkers.Companion.c();
  }
}
