// Stand-in for androidx.browser (CustomTabsServiceConnection).
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    private Context applicationContext;

    public void setApplicationContext(Context context) { applicationContext = context; }
    public Context getApplicationContext() { return applicationContext; }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (applicationContext == null) throw new IllegalStateException("Custom Tabs Service connected before an application context has been provided.");
        // Passes the raw binder on, where the library wraps it in its service interface.
        onCustomTabsServiceConnected(name, new CustomTabsClient(service, name));
    }
}
