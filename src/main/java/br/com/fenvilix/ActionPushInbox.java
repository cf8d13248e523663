package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/** The message inbox: the last messages, read and hidden marks, a message's extra payload. */
final class ActionPushInbox {

    private static final int LAST = 10;

    private ActionPushInbox() {
    }

    static void handleActionLastMessages(Context context, Intent intent) {
        sendMessages(context, "action.LAST_10_NOTIF", false);
    }

    static void handleActionLastUnreadMessages(Context context, Intent intent) {
        sendMessages(context, "action.LAST_10_UNREAD_NOTIF", true);
    }

    private static void sendMessages(Context context, String action, boolean unreadOnly) {
        Bundle result = new Bundle();
        result.putParcelableArrayList(Fenvilix.EXTRA_MESSAGES,
                new ArrayList<>(FenvilixMessageDAO.listLast(FenvilixDatabase.open(context), LAST, unreadOnly)));
        Fenvilix.sendResult(context, action, result);
    }

    static void handleActionHideMessage(Context context, Intent intent) {
        FenvilixMessageDAO.mark(FenvilixDatabase.open(context), "HIDDEN", intent.getStringExtra(Fenvilix.EXTRA_PUSH_ID));
    }

    static void handleActionMarkMessageAsRead(Context context, Intent intent) {
        FenvilixMessageDAO.mark(FenvilixDatabase.open(context), "READ", intent.getStringExtra(Fenvilix.EXTRA_PUSH_ID));
    }

    static void handleActionMarkAllMessagesAsRead(Context context, Intent intent) {
        FenvilixMessageDAO.mark(FenvilixDatabase.open(context), "READ", null);
    }

    /** Broadcasts the extra payload of the message, or nothing under the key when it is unknown. */
    static void handleActionGetMessageExtraPayload(Context context, Intent intent) {
        String pushId = intent.getStringExtra(Fenvilix.EXTRA_PUSH_ID);
        Bundle result = new Bundle();
        result.putString(Fenvilix.EXTRA_PUSH_ID, pushId);
        FenvilixMessage message = pushId == null ? null : FenvilixMessageDAO.find(FenvilixDatabase.open(context), pushId);
        if (message != null) {
            result.putString(Fenvilix.EXTRA_PAYLOAD, message.extra);
        }
        Fenvilix.sendResult(context, "action.GET_NOTIF_EXTRA_PAYLOAD", result);
    }
}
