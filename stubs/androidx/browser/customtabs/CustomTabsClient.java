// Stand-in for androidx.browser (CustomTabsClient): the connection to a browser's tab service.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CustomTabsClient {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final IBinder service;
    private final ComponentName componentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        connection.setApplicationContext(context.getApplicationContext());
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null && !packageName.isEmpty()) intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Only checks that the binder is alive, where the library asks the browser service to warm up.
     */
    public boolean warmup(long flags) { return service != null && service.isBinderAlive(); }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        if (service == null || !service.isBinderAlive()) return null;
        return new CustomTabsSession(service, callback, componentName);
    }
}
