package br.com.fenvilix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class NotificationBitmapHelper {

    /**
     * The channel id is fixed, so every call describes the same channel.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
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
