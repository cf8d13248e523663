package rootdetection;

/**
 * Packages of the root managers and the places where an su binary or a writable system mount
 * shows a rooted device.
 */
public final class RootPaths {
    public static final String[] rootPackages = {
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk",
            "com.kingroot.kinguser",
            "com.kingo.root",
            "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global",
            "com.alephzain.framaroot"
    };

    /**
     * Folders where an su binary is looked for.
     */
    public static final String[] binaryFolders = {
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",
            "/system/usr/we-need-root/",
            "/system/xbin/",
            "/cache/",
            "/data/",
            "/dev/"
    };

    /**
     * Full paths of the su binary in those folders.
     */
    public static final String[] suPaths = {
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/bin/su",
            "/system/bin/.ext/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su",
            "/system/xbin/su",
            "/cache/su",
            "/data/su",
            "/dev/su"
    };

    public static final String[] mountPaths = {
            "/system",
            "/system/bin",
            "/system/sbin",
            "/system/xbin",
            "/vendor/bin",
            "/sbin",
            "/etc"
    };

    private RootPaths() {
    }

    /**
     * The su folders followed by every folder of the PATH variable, each ending with a separator.
     */
    public static String[] nativeRootPaths() {
        java.util.List<String> paths = new java.util.ArrayList<>(java.util.Arrays.asList(binaryFolders));
        String pathVariable = System.getenv("PATH");
        if (pathVariable != null && !pathVariable.isEmpty()) {
            for (String folder : pathVariable.split(":")) {
                String withSeparator = folder.endsWith("/") ? folder : folder + "/";
                if (!paths.contains(withSeparator)) {
                    paths.add(withSeparator);
                }
            }
        }
        return paths.toArray(new String[0]);
    }
}
