/*
 * Shows a push as a system notification unless the stored block flag is set. The notification id
 * is the push id's hash, so a repeated push replaces its earlier notification, and cancel removes
 * it by computing the same id from a message. Tapping and dismissing each send the whole payload
 * to FenvilixService through a PendingIntent keyed by that id.
 */
package br.com.fenvilix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Posts a push as a notification on the alert channel. Tapping it runs action.REDIRECT and
 * dismissing it action.CANCEL, both with the push payload. Nothing is shown while pushes are
 * blocked.
 */
public class FenvilixNotificationManager {

    private final Context context;

    public FenvilixNotificationManager(Context context) {
        this.context = context;
    }

    public void onMessageReceived(String from, Bundle data) {
        // A null payload, or KEY_BLOCKED stored as true, drops the push before anything is built.
        if (data == null || Fenvilix.prefs(context).getBoolean(Fenvilix.KEY_BLOCKED, false)) {
            return;
        }
        FenvilixMessage message = FenvilixMessage.fromPayload(data);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset it. The builder uses channel
            // id "10001", and from Android O on, a notification on a channel that was never
            // created is not shown.
            manager.createNotificationChannel(AlertChannelFactory.createAlertChannel());
            builder = new Notification.Builder(context, "10001");
        } else {
            builder = new Notification.Builder(context);
        }
        int id = notificationId(message);
        int icon = context.getApplicationInfo().icon;
        // An empty title falls back to the app's label.
        String title = message.title.isEmpty()
                ? String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                : message.title;
        // An icon value of 0 means the app has none, so the system chat icon is used; a
        // notification needs a small icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message.message)
                .setStyle(new Notification.BigTextStyle().bigText(message.message))
                .setAutoCancel(true)
                .setContentIntent(serviceIntent("action.REDIRECT", id, data))
                .setDeleteIntent(serviceIntent("action.CANCEL", id, data));
        manager.notify(id, builder.build());
    }

    private PendingIntent serviceIntent(String action, int id, Bundle data) {
        Intent intent = new Intent(context, FenvilixService.class).setAction(action).putExtras(data);
        // The request code id keeps each push's PendingIntents apart, and tap and dismiss differ
        // by action. FLAG_UPDATE_CURRENT refreshes the extras when the same push is shown again,
        // and FLAG_IMMUTABLE stops the intent from being filled in later.
        return PendingIntent.getService(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static int notificationId(FenvilixMessage message) {
        // All pushes without an id share 0 and replace one another; two different push ids also
        // collide when their hash codes are equal.
        return message.pushId.isEmpty() ? 0 : message.pushId.hashCode();
    }

    static void cancel(Context context, FenvilixMessage message) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId(message));
    }
}
