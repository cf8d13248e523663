// Stand-in for androidx.camera:camera-core (Logger): CameraX's log helper over android.util.Log.
package androidx.camera.core;

import android.util.Log;

public final class Logger {
    private static final int MAX_TAG_LENGTH = 23;

    private Logger() {
    }

    public static boolean isVerboseEnabled(String tag) {
        return Log.isLoggable(truncateTag(tag), Log.VERBOSE);
    }

    public static void d(String tag, String message) {
        Log.d(truncateTag(tag), message);
    }

    /**
     * Truncates always; CameraX truncates only below API 26.
     */
    private static String truncateTag(String tag) {
        return tag.length() <= MAX_TAG_LENGTH ? tag : tag.substring(0, MAX_TAG_LENGTH);
    }
}
