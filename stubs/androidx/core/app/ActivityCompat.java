// Stand-in for androidx.core:core (ActivityCompat): delegates to the platform Activity.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    protected ActivityCompat() {}

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) { activity.requestPermissions(permissions, requestCode); }
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) { return activity.shouldShowRequestPermissionRationale(permission); }
    public static void finishAffinity(Activity activity) { activity.finishAffinity(); }
    public static void finishAfterTransition(Activity activity) { activity.finishAfterTransition(); }
    public static void recreate(Activity activity) { activity.recreate(); }
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) { activity.startActivityForResult(intent, requestCode, options); }
}
