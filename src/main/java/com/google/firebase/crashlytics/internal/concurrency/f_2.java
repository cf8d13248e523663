/*
 * Function0 that picks by the index given at construction: 0 returns
 * CrashlyticsWorkers.Companion.a(), and any other index returns Unit.INSTANCE without calling
 * anything.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import functions.Function0;
import lang.Unit;

public final class f_2 implements Function0 {
  public final int a;

  public f_2(int index) {
    this.a = index;
  }

  @Override
  public final Object invoke() {
    switch (a) {
      case 0:
        return CrashlyticsWorkers
          .Companion
          .a();
      default:
        return Unit.INSTANCE;
    }
  }
}
