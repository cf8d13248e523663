/*
 * Wraps a Context's PackageManager for application and package info lookups, and answers whether
 * the current binder caller is an instant app.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

public class PackageQuery {
    
    public final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    /**
     * Arguments come as flags then name, the reverse of PackageManager's order;
     * NameNotFoundException passes through to the caller.
     */
    public final ApplicationInfo getApplicationInfo(int flags, String name) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = this.context.getPackageManager();
        return packageManager.getApplicationInfo(name, flags);
    }

    public final PackageInfo getPackageInfo(int flags, String name) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = this.context.getPackageManager();
        return packageManager.getPackageInfo(name, flags);
    }

    public final boolean isCallerInstantApp() {
        // A caller with this process's own uid is answered from this context through AppUtils
        // rather than by a uid name lookup.
        if (Binder.getCallingUid() == Process.myUid()) {
            return AppUtils.isInstantApp(this.context);
        }
        // Before API 26, Android O, the answer is false without a lookup; a caller uid with no
        // name also gives false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String uidName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (uidName != null) {
                return this.context.getPackageManager().isInstantApp(uidName);
            }
            return false;
        }
        return false;
    }
}
