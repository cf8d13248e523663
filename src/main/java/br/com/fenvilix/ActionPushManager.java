package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/** What happens when a push notification is dismissed or tapped. */
final class ActionPushManager {

    static final String EXTRA_REDIRECTED = "br.com.getmo.orientation.policy.REDIRECTED";

    private ActionPushManager() {
    }

    static void handleActionCancelNotification(Context context, Bundle extras) {
        FenvilixMessage message = FenvilixMessage.fromPayload(extras);
        FenvilixNotificationManager.cancel(context, message);
        if (!message.pushId.isEmpty()) {
            Fenvilix.hit(context, message.alias, message.pushId, null, null, FenvilixHitUtils.Action.CANCEL, null);
        }
    }

    /** Dismisses the notification and the notification shade; the message counts as opened and read. */
    static FenvilixMessage closeNotificationCenter(Context context, Intent intent) {
        FenvilixMessage message = FenvilixMessage.fromPayload(intent.getExtras());
        FenvilixNotificationManager.cancel(context, message);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        if (!message.pushId.isEmpty()) {
            FenvilixMessageDAO.mark(FenvilixDatabase.open(context), "READ", message.pushId);
            Fenvilix.hit(context, message.alias, message.pushId, null, null, FenvilixHitUtils.Action.OPENED, null);
        }
        return message;
    }

    /** Opens the rich push screen for a message with a video or a page, else the app itself. */
    static void handleActionRedirectNotification(Context context, FenvilixMessage message) {
        Intent target;
        if (!message.video.isEmpty() || !message.url.isEmpty()) {
            target = new Intent(context, FenvilixActivity.class).putExtras(message.toPayload());
            target.putExtra(EXTRA_REDIRECTED, true);
        } else {
            target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (target == null) {
                return;
            }
            target.putExtras(message.toPayload());
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
    }
}
