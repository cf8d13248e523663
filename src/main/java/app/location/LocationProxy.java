package app.location;

import android.os.IBinder;

import app.binder.BinderProxy;

/**
 * Define the implementation of the {@link MessageManager} Binder proxy.
 */
public final class LocationProxy extends BinderProxy implements MessageManager {

    /**
     * Initialize this {@link LocationProxy} with the remote {@link IBinder} and a descriptor.
     */
    public LocationProxy(IBinder iBinder, String str) {
        // Both arguments go unchanged to BinderProxy, and this class adds no behavior.
        super(iBinder, str);
    }
}
