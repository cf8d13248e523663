package br.com.fenvilix;

import android.app.NotificationChannel;

public final class AlertChannelFactory {

    public static NotificationChannel createAlertChannel() {
        // Fixed id "10001", so every call describes the same channel. Importance 4 is high.
        return new NotificationChannel("10001", "ALERT", 4);
    }
}
