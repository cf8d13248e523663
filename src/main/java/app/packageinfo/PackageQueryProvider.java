/*
 * Supplies one process-wide PackageQuery that is created lazily on the first request. get
 * synchronizes on the shared provider, so concurrent first calls create only one instance.
 */
package app.packageinfo;

import android.content.Context;

public final class PackageQueryProvider {
    public static final PackageQueryProvider instance;
    public PackageQuery packageQuery;

    static {
        PackageQueryProvider packageQueryProvider = new PackageQueryProvider();
        packageQueryProvider.packageQuery = null;
        instance = packageQueryProvider;
    }

    public static PackageQuery get(Context context) {
        PackageQuery packageQuery;
        PackageQueryProvider provider = instance;
        synchronized (provider) {
            if (provider.packageQuery == null) {
                // The application context is preferred when it exists. The first caller's context
                // is the one kept, and contexts passed later are ignored.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                provider.packageQuery = new PackageQuery(appContext);
            }
            packageQuery = provider.packageQuery;
        }
        return packageQuery;
    }
}
