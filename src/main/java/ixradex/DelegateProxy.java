/*
 * Plain BaseProxy with no calls beyond the base helpers.
 */
package ixradex;

import android.os.IBinder;

public final class DelegateProxy extends BaseProxy {
    public DelegateProxy(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }
}
