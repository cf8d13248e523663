/*
 * Client-side proxy that wraps a remote IBinder and descriptor, adding nothing to BinderProxy.
 */
package app.location;

import android.os.IBinder;

import app.binder.BinderProxy;

/**
 * Proxy.
 */
public final class LocationClientProxy extends BinderProxy implements LocationClient {

    public LocationClientProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
