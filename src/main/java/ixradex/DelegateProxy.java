package ixradex;

import android.os.IBinder;

public final class DelegateProxy extends BaseProxy {
    public DelegateProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
