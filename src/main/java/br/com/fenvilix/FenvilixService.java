/*
 * A background worker that takes intents one at a time on the IntentService worker thread and
 * sends each to a static handler chosen by its action string. The handlers get the application
 * context and, in most cases, the intent or its extras. Actions not listed are ignored.
 */
package br.com.fenvilix;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class FenvilixService extends IntentService {

	public final static int SERVICE_ID = 456123;

	public FenvilixService() {
		// The name given to the superclass names the worker thread.
		super("FenvilixService");
	}

	/**
	 * The intent is started as given. This method does not set the target component, so the caller
	 * must build the intent to point at this service.
	 */
	public static void start(final Intent intent, final Context context) {
		context.startService(intent);
	}

	@Override
	public void onHandleIntent(final Intent intent) {
		// The system can pass a null intent to onHandleIntent, so that case is skipped.
		if (intent != null) {
			final String action = intent.getAction();
			// The application context outlives this service, which IntentService stops once its
			// queue is empty.
			final Context context = getApplicationContext();
			switch (action) {
                // All three update actions share one path. The notification manager gets null as
                // its first argument and the intent's extras.
                case "action.UPDATABLE":
                case "action.UPDATABLE_PREV":
                case "action.UPDATABLE_NEXT":
                    new FenvilixNotificationManager(context).onMessageReceived(null, intent.getExtras());
                    break;
                case "action.NEARESTZONE":
                    ActionNearestzone.handleActionNearestZone(context, intent);
                    break;
                case "action.TRACK_ACTION":
                    ActionTrackEvents.handleActionTrackAction(context, intent);
                    break;
                case "action.REGISTRATION":
                    // The registration value is read from an extra whose key is the same string as
                    // the action.
                    ActionPushSubscribe.sendRegistrationToServer(context, intent.getStringExtra("action.REGISTRATION"));
                    break;
                case "action.CANCEL":
                    Bundle extras = intent.getExtras();
                    ActionPushManager.handleActionCancelNotification(context, extras);
                    break;
                case "action.REDIRECT":
                    // Order matters here. The message returned from closing the notification
                    // center is the input for the redirect.
                    FenvilixMessage message = ActionPushManager.closeNotificationCenter(context, intent);
                    ActionPushManager.handleActionRedirectNotification(context, message);
                    break;
                case "action.BLOCK_PUSH":
                    ActionPushBlock.handleActionBlockPush(context, intent);
                    break;
                case "action.GET_APP_LIST":
                    ActionGetAppList.handleActionSaveAppsListState(context);
                    break;
                case "action.LAST_10_NOTIF":
                    ActionPushInbox.handleActionLastMessages(context, intent);
                    break;
                case "action.LAST_10_UNREAD_NOTIF":
                    ActionPushInbox.handleActionLastUnreadMessages(context, intent);
                    break;
                case "action.HIDE_NOTIF":
                    ActionPushInbox.handleActionHideMessage(context, intent);
                    break;
                case "action.MARK_NOTIF_AS_READ":
                    ActionPushInbox.handleActionMarkMessageAsRead(context, intent);
                    break;
                case "action.MARK_ALL_NOTIF_AS_READ":
                    ActionPushInbox.handleActionMarkAllMessagesAsRead(context, intent);
                    break;
                case "action.GET_NOTIF_EXTRA_PAYLOAD":
                    ActionPushInbox.handleActionGetMessageExtraPayload(context, intent);
                    break;
                case "action.GET_MSISDN":
                    ActionGetMsisdn.getMsisdn(context);
                    break;
                case "action.GET_DEVICE_USER_INFO":
                    ActionGetDeviceInfo.handleActionGetDeviceUserInfo(context, intent);
                    break;
                case "action.SET_TAG":
                    ActionTagManager.handleActionSetOrDeleteTag(context, intent);
                    break;
                case "action.GET_TAG":
                    ActionTagManager.handleActionGetTagValues(context, intent);
                    break;
			}
		}
	}

}
