// Stand-in for androidx.core:core (NotificationManagerCompat): delegates to the platform NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

public final class NotificationManagerCompat {
    public static final int IMPORTANCE_DEFAULT = NotificationManager.IMPORTANCE_DEFAULT;
    public static final int IMPORTANCE_HIGH = NotificationManager.IMPORTANCE_HIGH;
    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;
    public static final int IMPORTANCE_MIN = NotificationManager.IMPORTANCE_MIN;
    public static final int IMPORTANCE_NONE = NotificationManager.IMPORTANCE_NONE;

    private final Context context;
    private final NotificationManager manager;

    private NotificationManagerCompat(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) { return new NotificationManagerCompat(context); }

    public void notify(int id, Notification notification) { manager.notify(null, id, notification); }
    public void notify(String tag, int id, Notification notification) { manager.notify(tag, id, notification); }
    public void cancel(int id) { manager.cancel(null, id); }
    public void cancel(String tag, int id) { manager.cancel(tag, id); }
    public void cancelAll() { manager.cancelAll(); }
    public boolean areNotificationsEnabled() { return manager.areNotificationsEnabled(); }
    /**
     * Called directly here, unlike the real one, which does nothing below Android 8, where
     * channels don't exist.
     */
    public void createNotificationChannel(NotificationChannel channel) { manager.createNotificationChannel(channel); }
    public NotificationChannel getNotificationChannel(String channelId) { return manager.getNotificationChannel(channelId); }
    public List<NotificationChannel> getNotificationChannels() { return manager.getNotificationChannels(); }
    public void deleteNotificationChannel(String channelId) { manager.deleteNotificationChannel(channelId); }
}
