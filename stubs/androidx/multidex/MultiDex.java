// Stand-in for androidx.multidex:multidex (MultiDex): on a VM that loads secondary dex files by
// itself (ART, every supported Android version) install only logs and returns, as the library does.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    private static final String TAG = "MultiDex";
    private static final boolean IS_VM_MULTIDEX_CAPABLE = isVMMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDex() {}

    public static void install(Context context) {
        Log.i(TAG, "Installing application");
        if (IS_VM_MULTIDEX_CAPABLE) {
            Log.i(TAG, "VM has multidex support, MultiDex support library is disabled.");
            return;
        }
        throw new RuntimeException("MultiDex installation failed (this VM does not load secondary dex files).");
    }

    static boolean isVMMultidexCapable(String versionString) {
        if (versionString == null) return false;
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
        if (!matcher.find()) return false;
        int major = Integer.parseInt(matcher.group(1));
        int minor = Integer.parseInt(matcher.group(2));
        return major > 2 || (major == 2 && minor >= 1);
    }
}
