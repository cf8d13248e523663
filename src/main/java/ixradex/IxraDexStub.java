/*
 * Base for IxraDex implementations, plus a factory that turns a binder into an IxraDex.
 */
package ixradex;

import android.os.IBinder;
import android.os.IInterface;

public abstract class IxraDexStub extends BaseStub implements IxraDex {
    protected IxraDexStub() {
        super("com.google.android.gms.maps.model.internal.IIxraDex");
    }

    public static IxraDex asInterface(IBinder iBinder) {
        if(iBinder == null) {
            return null;
        }

        // A local object under the same descriptor is returned directly, a remote binder is
        // wrapped in a proxy, and null input gives null.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIxraDex");
        return localInterface instanceof IxraDex ? ((IxraDex)localInterface) : new IxraDexProxy(iBinder, "com.google.android.gms.maps.model.internal.IIxraDex");
    }
}
