package br.com.fenvilix;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class AlertChannelFactory {

    public static NotificationChannel createAlertChannel() {
        // Fixed id "10001", so every call describes the same channel.
        return new NotificationChannel("10001", "ALERT", NotificationManager.IMPORTANCE_HIGH);
    }
}
