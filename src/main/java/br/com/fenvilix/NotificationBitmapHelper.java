package br.com.fenvilix;

import android.app.NotificationChannel;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class NotificationBitmapHelper {

    /**
     * Importance 4 is NotificationManager.IMPORTANCE_HIGH. The channel id is fixed, so every call
     * describes the same channel.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void noOp() {}

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    /**
     * Clearing outConfig lets a reused Options object hold no stale decode result.
     */
    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }
}
