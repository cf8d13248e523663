/*
 * Builds and posts a local notification whose type code also serves as its notification id and
 * selects its channel, icon, tap action and text. The message constructors create the channel on
 * Android 8 and later: a high-importance, vibrating one for push messages and a low one otherwise.
 * They also record push messages, with a time prefix, in TaskExecutionManager. sendNotification
 * builds the notification through getNotificationCompat and posts it under the type id, and
 * stopNotification cancels that id. For push messages the short text is the newest stored message
 * and the expanded text the unread ones; createFastForegroundNotification builds an ongoing
 * low-priority notification that uses none of the fields.
 */
package com.cyvavik.umovandroid.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityOpenNotification;

import java.util.Date;
import java.util.List;


public class LocalNotificationService extends Service {
    /**
     * Text for the notification. For push messages it is also stored in the manager's history at
     * construction.
     */
    public String message;

    /**
     * Picks channel, icon and tap intent, and is the id given to notify and cancel, so a new
     * notification of the same type replaces the previous one.
     */
    public int notificationType;

    /**
     * Only the message constructors set this; the context-only constructor leaves it null, which
     * stopNotification allows for.
     */
    public NotificationManagerCompat notificationManager;

    public LocalNotificationService(String message, int notificationType) {
        // Runs on the application context.
        this(UMovApplication.getInstance().getApplicationContext(), message, notificationType);
    }

    /**
     * Same as the (message, type) constructor, on the given context (a foreground service passes
     * itself).
     */
    public LocalNotificationService(Context context, String message, int notificationType) {
        super(context);
        this.message = message;
        this.notificationType = notificationType;
        notificationManager = NotificationManagerCompat.from(getContext());

        // The two channel ids are fixed, so running this on every construction registers the same
        // two channels again instead of adding new ones.
        if (UMovUtils.isOreoOrHigherVersion()) {
            NotificationChannel channel;
            if (this.notificationType == ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION) {
                channel = new NotificationChannel("channel_umovme_1", getChannelDescription(true), NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
            } else {
                channel = new NotificationChannel("channel_umovme_2", getChannelDescription(false), NotificationManager.IMPORTANCE_LOW);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Runs last because it reads both message and type, which are assigned above.
        storePushMessages();
    }

    public LocalNotificationService(Context context) {
        // Leaves message, type and manager unset. This suits createFastForegroundNotification,
        // which reads none of them.
        super(context);
    }

    private void configureIntent(NotificationCompat.Builder builder) {
        // Only the push type and the two listed codes open ActivityOpenNotification on tap. Every
        // other type gets no content intent.
        switch (notificationType) {
            case ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION:
            case 777:
            case 1111:
                Intent intent = new Intent(getContext(), ActivityOpenNotification.class);
                intent.putExtra(ActivityOpenNotification.EXTRA_NOTIFICATION_ID, notificationType);
                // Each type uses its own request code, so each gets its own PendingIntent.
                // FLAG_UPDATE_CURRENT keeps that type's extras current.
                // FLAG_IMMUTABLE is required from Android 12.
                builder.setContentIntent(PendingIntent.getActivity(getContext(), notificationType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                break;
        }
    }

    private void configureLargeIcon(NotificationCompat.Builder builder) {
        // Loads the app icon through AsyncHelper and waits for the result, then converts it to a
        // bitmap for the large icon.
        Drawable icon = getAsyncDrawable();
        Bitmap mainIcon = drawableToBitmap(icon);
        builder.setLargeIcon(mainIcon);
    }

    private static Bitmap drawableToBitmap(Drawable dr) {
        // A drawable already backed by a bitmap is returned directly, without drawing.
        if (dr instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) dr;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without an intrinsic size, such as colour drawables reporting -1, are drawn
        // into a 1x1 bitmap, so createBitmap never receives a zero or negative size.
        if (dr.getIntrinsicWidth() > 0
                && dr.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(),
                    dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole bitmap before drawing it.
        dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dr.draw(canvas);
        return bitmap;
    }

    private String getAppName() {
        SettingsProperties settings = SettingsPropertiesService.getInstance().getSettingsProperties();
        String title = settings.getTitle();
        // Falls back to the app_name resource when the settings carry no title.
        if (title == null)
            title = getContext().getString(R.string.app_name);
        return title;

    }

    private Drawable getAsyncDrawable() {
        Context context = getContext();
        return AsyncHelper.runWaitAndReturnValue(() -> loadApplicationIcon(context));
    }

    private String getChannelDescription(boolean toSendFiles) {
        // Produces the description shown in the system channel settings. It varies with the apk
        // name, while the channel id stays fixed.
        String productFolder = SettingsPropertiesService.getInstance().getSettingsProperties().getApkName();
        String channelDesc;
        if (toSendFiles) {
            channelDesc = "channel_umovme_1_" + productFolder;
        } else {
            channelDesc = "channel_umovme_2_" + productFolder;
        }
        return channelDesc;
    }

    private String getContentText() {
        String strResult = null;
        if (this.notificationType == ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION) {
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            List<String> list = taskExecutionManager.getPushMessages();
            // Shows the newest stored push message, which already carries the time prefix added by
            // storePushMessages. With an empty history the raw message is used.
            if (list.size() > 0) {
                strResult = list.get(list.size() - 1);
            } else {
                strResult = this.message;
            }
        } else {
            strResult = this.message;
        }
        return strResult;
    }

    /**
     * Besides returning the small-icon id, for the push type and the two codes grouped with it
     * this sets the builder's accent colour. Four specific package names use the custom theme's
     * primary colour, and any other package uses green_2. Types not listed fall to the generic
     * icon.
     */
    private int getNotificationIcon(NotificationCompat.Builder builder) {
        int result;
        switch (notificationType) {
            case 222:
                result = R.drawable.send_and_get_data_from_background_sync;
                break;
            case 333:
                result = R.drawable.mic;
                break;
            case 1111:
            case ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION:
            case 777:
                // Package names are compared case-insensitively, and each match loads the custom
                // theme again.
                if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.figueiracosta")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme()
                            .getComponentsPrimaryColor());

                    result = R.drawable.icon_figueiracostalollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.toptrade")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme()
                            .getComponentsPrimaryColor());

                    result = R.drawable.icon_toptradelollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.lansolver")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme()
                            .getComponentsPrimaryColor());

                    result = R.drawable.icon_lansolverlollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.jrclic")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme()
                            .getComponentsPrimaryColor());

                    result = R.drawable.icon_jrcliclollipop;
                } else {
                    builder.setColor(getContext().getColor(R.color.green_2));
                    result = R.drawable.icon_lollipop;
                }
                break;
            case 666:
                result = R.drawable.photo_send_notification;
                break;
            case 999:
                result = R.drawable.video_send_notification;
                break;
            case 888:
                result = R.drawable.document_send_notification;
                break;
            case 555:
                result = R.drawable.audio_send_notification;
                break;
            default:
                result = R.drawable.icon;
                break;
        }
        return result;
    }

    public static Drawable loadApplicationIcon(Context context)
            throws Exception {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationIcon(context.getApplicationInfo());
    }

    private void storePushMessages() {
        // Only non-empty push messages are stored, as "time - message", using the current time
        // formatted without seconds.
        if (this.notificationType == ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION) {
            String msg = this.message;
            if (!TextUtils.isEmpty(msg)) {
                TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
                DateFormatter dformatter = new DateFormatter();
                String dateStr = dformatter.parseDateToOnlyTimeWithoutSecondsISOFormat(new Date());
                msg = dateStr + " - " + msg;
                taskExecutionManager.addPushMessages(msg);
            }
        }
    }

    /**
     * Registers the low-importance channel itself, because the context-only constructor creates
     * none. The result is ongoing, so it cannot be swiped away, and alerts only once when
     * reposted.
     */
    public Notification createFastForegroundNotification(String content, int icon) {
        String channelDescription = getChannelDescription(false);
        if (UMovUtils.isOreoOrHigherVersion()) {
            NotificationChannel channel = new NotificationChannel("channel_umovme_2", channelDescription, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            // getSystemService can return null here, so channel creation is skipped in that case.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "channel_umovme_2");
        builder.setContentTitle(getAppName());
        builder.setContentText(content);
        builder.setSmallIcon(icon);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    /**
     * Expanded text: for push messages, the unread history as the manager joins it; for any other
     * type, the message.
     */
    public String getBigText() {
        String result = null;
        if (this.notificationType == ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION) {
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            result = taskExecutionManager.getAllDidNotReadPushMessages();
        } else {
            result = this.message;
        }
        return result;
    }

    public Notification getNotificationCompat() {
        NotificationCompat.Builder builder = null;

        // Any throwable during building is recorded to Crashlytics and null is returned.
        try {
            String appName = getAppName();

            if (this.notificationType == ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION) {
                builder = new NotificationCompat.Builder(getContext(), "channel_umovme_1");
            } else {
                builder = new NotificationCompat.Builder(getContext(), "channel_umovme_2");
            }

            configureIntent(builder);

            configureLargeIcon(builder);

            builder.setContentTitle(appName);

            // Must receive this builder, because for some types it also sets the accent colour.
            int icon = getNotificationIcon(builder);

            builder.setSmallIcon(icon);

            String text = getContentText();

            builder.setContentText(text);

            String bigText = getBigText();

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

            style.bigText(bigText);

            builder.setStyle(style);

            builder.setAutoCancel(true);

            // The DEFAULT priority set here is then overridden below: HIGH for push messages and
            // LOW otherwise, matching the importance of each channel on Android versions where
            // priority applies.
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            if (this.notificationType == ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
            }
            return builder.build();
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        }
        return null;
    }

    public void sendNotification() {
        NotificationManagerCompat manager = notificationManager;
        // The type id is used as the notification id, so stopNotification can cancel it by type
        // alone.
        int id = notificationType;
        Notification notification = getNotificationCompat();
        manager.notify(id, notification);
    }

    public void stopNotification() {
        if (notificationManager != null) {
            // Removes whichever notification of this type is currently showing.
            notificationManager.cancel(notificationType);
        }
    }
}
