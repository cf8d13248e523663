package rootdetection;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

/**
 * Looks for the signs of a rooted device: installed root managers and su binaries.
 */
public class RootDetector {
    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    /**
     * True when any entry is present: an entry with a '/' is a file path that must exist, any other
     * entry is a package name that must be installed.
     */
    public boolean containsAny(List<String> entries) {
        PackageManager packageManager = context.getPackageManager();
        for (String entry : entries) {
            if (entry.contains("/")) {
                if (new File(entry).exists()) {
                    return true;
                }
            } else {
                try {
                    packageManager.getPackageInfo(entry, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        return false;
    }

    /**
     * True when the binary is found in one of the su locations or PATH folders.
     */
    public static boolean isBinaryInPath(String binaryName) {
        for (String path : RootPaths.nativeRootPaths()) {
            if (new File(path, binaryName).exists()) {
                return true;
            }
        }
        return false;
    }
}
