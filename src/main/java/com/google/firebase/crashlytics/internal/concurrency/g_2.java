/*
 * Function0 that returns CrashlyticsWorkers.Companion.b() for index 0. Any other index yields
 * nextInt2 with bound 2147418112 plus 65536.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import functions.Function0;
import random.Random2;

public final class g_2 implements Function0 {
  public final int a;

  public g_2(int index) {
    this.a = index;
  }

  @Override
  public final Object invoke() {
    switch (a) {
      case 0:
        return CrashlyticsWorkers.Companion.b();
      default:
        Random2.Companion.getClass();
        // The bound and the offset add up to 2147483648.
        return Random2.implementation.nextInt2(2147418112) + 65536;
    }
  }
}
