// Stand-in for androidx.core:core (NotificationCompat): builds the notification with the platform Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;
    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;
    public static final int VISIBILITY_PRIVATE = Notification.VISIBILITY_PRIVATE;
    public static final int VISIBILITY_SECRET = Notification.VISIBILITY_SECRET;
    public static final int FLAG_ONGOING_EVENT = Notification.FLAG_ONGOING_EVENT;
    public static final int FLAG_ONLY_ALERT_ONCE = Notification.FLAG_ONLY_ALERT_ONCE;
    public static final int FLAG_AUTO_CANCEL = Notification.FLAG_AUTO_CANCEL;
    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;
    public static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;
    public static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
    public static final int DEFAULT_LIGHTS = Notification.DEFAULT_LIGHTS;
    public static final String CATEGORY_MESSAGE = Notification.CATEGORY_MESSAGE;
    public static final String CATEGORY_SERVICE = Notification.CATEGORY_SERVICE;
    public static final String CATEGORY_PROGRESS = Notification.CATEGORY_PROGRESS;
    public static final String CATEGORY_REMINDER = Notification.CATEGORY_REMINDER;
    public static final String CATEGORY_ALARM = Notification.CATEGORY_ALARM;
    public static final String CATEGORY_STATUS = Notification.CATEGORY_STATUS;
    public static final String EXTRA_TITLE = Notification.EXTRA_TITLE;
    public static final String EXTRA_TEXT = Notification.EXTRA_TEXT;
    public static final String EXTRA_BIG_TEXT = Notification.EXTRA_BIG_TEXT;

    public abstract static class Style {
        abstract Notification.Style toPlatform();
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText, bigContentTitle, summaryText;

        public BigTextStyle() {}
        public BigTextStyle(Builder builder) { builder.setStyle(this); }

        public BigTextStyle bigText(CharSequence cs) { bigText = cs; return this; }
        public BigTextStyle setBigContentTitle(CharSequence title) { bigContentTitle = title; return this; }
        public BigTextStyle setSummaryText(CharSequence cs) { summaryText = cs; return this; }

        @Override
        Notification.Style toPlatform() {
            Notification.BigTextStyle s = new Notification.BigTextStyle().bigText(bigText);
            if (bigContentTitle != null) s.setBigContentTitle(bigContentTitle);
            if (summaryText != null) s.setSummaryText(summaryText);
            return s;
        }
    }

    public static class Builder {
        private final Notification.Builder platform;
        private final Context context;
        private int priority = PRIORITY_DEFAULT;

        public Builder(Context context, String channelId) {
            this.context = context;
            platform = new Notification.Builder(context, channelId);
            platform.setWhen(System.currentTimeMillis());
            platform.setShowWhen(true);
        }

        @Deprecated
        public Builder(Context context) { this(context, (String) null); }

        public Builder setContentTitle(CharSequence title) { platform.setContentTitle(limit(title)); return this; }
        public Builder setContentText(CharSequence text) { platform.setContentText(limit(text)); return this; }
        public Builder setSubText(CharSequence text) { platform.setSubText(limit(text)); return this; }
        public Builder setTicker(CharSequence tickerText) { platform.setTicker(limit(tickerText)); return this; }
        public Builder setSmallIcon(int icon) { platform.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { platform.setLargeIcon(icon); return this; }
        public Builder setLargeIcon(Icon icon) { platform.setLargeIcon(icon); return this; }
        public Builder setContentIntent(PendingIntent intent) { platform.setContentIntent(intent); return this; }
        public Builder setDeleteIntent(PendingIntent intent) { platform.setDeleteIntent(intent); return this; }
        public Builder setAutoCancel(boolean autoCancel) { platform.setAutoCancel(autoCancel); return this; }
        public Builder setOngoing(boolean ongoing) { platform.setOngoing(ongoing); return this; }
        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) { platform.setOnlyAlertOnce(onlyAlertOnce); return this; }
        public Builder setPriority(int pri) { priority = pri; return this; }
        public Builder setCategory(String category) { platform.setCategory(category); return this; }
        public Builder setVisibility(int visibility) { platform.setVisibility(visibility); return this; }
        public Builder setColor(int argb) { platform.setColor(argb); return this; }
        public Builder setChannelId(String channelId) { platform.setChannelId(channelId); return this; }
        public Builder setWhen(long when) { platform.setWhen(when); return this; }
        public Builder setShowWhen(boolean show) { platform.setShowWhen(show); return this; }
        public Builder setNumber(int number) { platform.setNumber(number); return this; }
        public Builder setGroup(String groupKey) { platform.setGroup(groupKey); return this; }
        public Builder setDefaults(int defaults) { platform.setDefaults(defaults); return this; }
        public Builder setSound(Uri sound) { platform.setSound(sound); return this; }
        public Builder setVibrate(long[] pattern) { platform.setVibrate(pattern); return this; }
        public Builder setProgress(int max, int progress, boolean indeterminate) { platform.setProgress(max, progress, indeterminate); return this; }
        /**
         * The style is converted when this is called, so later changes to it are lost. The real
         * builder reads the style at build time, which is why new
         * BigTextStyle(builder).bigText(text) sets no text here but does in the library.
         */
        public Builder setStyle(Style style) { platform.setStyle(style == null ? null : style.toPlatform()); return this; }
        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            platform.addAction(new Notification.Action.Builder(icon == 0 ? null : Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        public int getPriority() { return priority; }

        public Notification build() {
            Notification n = platform.build();
            n.priority = priority;
            return n;
        }

        private static CharSequence limit(CharSequence cs) { return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs; }
    }
}
