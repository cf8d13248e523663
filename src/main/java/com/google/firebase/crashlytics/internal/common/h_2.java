package com.google.firebase.crashlytics.internal.common;

import app.cache.VersioningCache;

/**
 * Scheduled task of VersioningCache.getOrScheduleRefresh (kind 2): when the refresh period is
 * over, the EmptyHolder that marked the pending refresh of the key is dropped, if it is still
 * there, so that the key can be refreshed again.
 */
public final class h_2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object key;

    public h_2(int kind, Object owner, Object key) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        VersioningCache<?, ?> cache = (VersioningCache<?, ?>) owner;
        cache.expirePendingRefresh(key);
    }
}
