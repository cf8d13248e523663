// Stand-in for androidx.browser (CustomTabsSession): a session with the browser's tab service; the hints it sends are kept here (no browser service is bound).
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public final class CustomTabsSession {
    private final IBinder service;
    private final CustomTabsCallback callback;
    private final ComponentName componentName;
    private final List<Uri> mayLaunch = new ArrayList<>();

    CustomTabsSession(IBinder service, CustomTabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        mayLaunch.add(url);
        return service != null && service.isBinderAlive();
    }

    IBinder getBinder() { return service; }
    ComponentName getComponentName() { return componentName; }
    CustomTabsCallback getCallback() { return callback; }
}
