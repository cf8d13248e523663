/*
 * Receives FenviLix push messages and sends each one down one of two paths, chosen by the "type"
 * entry of its data. Chat pushes hand their jsonMessage to ChatService and play a sound unless the
 * chat screen is in front. Message pushes post a local notification, take a timed wake lock, and
 * then either show the notification dialog when a uMov activity is on the stack and an agent is
 * logged in, or store the text in TaskExecutionManager when no uMov activity is on the stack. The
 * remote data map is first copied into a Bundle so that both checks read one structure.
 */
package com.cyvavik.umovandroid;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import br.com.fenvilix.FenvilixMessagingListenerService;

import com.google.firebase.messaging.RemoteMessage;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ChatService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityOpenNotification;
import com.cyvavik.umovandroid.view.ChatActivity;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.Map;

public class UMovFenviLixListenerService extends FenvilixMessagingListenerService {

	/**
	 * True only for a non-empty "type" equal to "CHAT_NOTIFICATION"; a missing, null or empty type
	 * gives false.
	 */
	private boolean isChatPushType (Bundle data) {
		if (data.containsKey("type")) {
			String type = data.getString("type");
			if (!TextUtils.isEmpty(type)) {
				return type.equals("CHAT_NOTIFICATION");
			}
		}
		return false;
	}

	/**
	 * Unlike the chat check, this one defaults to true, so a push with no type or an empty type is
	 * treated as a message. For example, "MESSAGE" gives true, "OTHER" gives false, and no key
	 * gives true.
	 */
	private boolean isMessagePushType (Bundle data) {
		if (data.containsKey("type")) {
			String type = data.getString("type");
			if (!TextUtils.isEmpty(type)) {
				return type.equals("MESSAGE");
			}
		}
		return true;
	}

	/**
	 * Copies every entry as a String extra; Map keys are unique, so nothing is overwritten.
	 */
	private Bundle mapToBundle(Map<String, String> data) {
		Bundle result = new Bundle();
		for (Map.Entry<String, String> entry: data.entrySet()) {
			result.putString(entry.getKey(), entry.getValue());
		}
		return result;
	}

	private void notifyScreen() {

			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "umov:powermanagernotification");
			
			// Timeout in milliseconds, 600000 being ten minutes.
			long tempoEmLocker = 600000;
			
			wakeLock.acquire(tempoEmLocker);
			
			wakeLock.release();		
	}

	private void processChatPushType (Bundle data) {
		if (data.containsKey("jsonMessage")) {
			String message = data.getString("jsonMessage");
			if(!TextUtils.isEmpty(message)){
				// Skipped while ChatActivity is the current activity, but processed when there is
				// no current activity.
				if (ViewController.getCurrentActivity() == null || !(ViewController.getCurrentActivity() instanceof ChatActivity)) {
					new ChatService(this.getApplicationContext()).processReceivedPush(message);
					new UMovUtils(this.getApplicationContext()).playNotificationSound();
				}
			}
		}
	}

	private void processMessagePushType (Bundle data) {
		// Bundle.getString returns null when "message" is absent, and that null is passed on to
		// the notification.
		String message = data.getString("message");
		new LocalNotificationService(message, ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION).sendNotification();

		this.notifyScreen();

		// When the uMov activity is on the stack but no agent is logged in, neither branch runs
		// and the message is only notified.
		if (new UMovUtils(this.getApplicationContext()).thereIsUMovMeActivityOnAndroidActivityStack()) {
			if (AgentService.isAgentLogged()) {
				new ActionShowNotificationDialog(ViewController.getCurrentActivity()).executeOnCurrentThread();
			}
		} else {
			TaskExecutionManager.getInstance().setPushNotificationMessage(message);
		}
	}

	@Override
	public void handleMessage(RemoteMessage remoteMessage) {
		Bundle data = this.mapToBundle(remoteMessage.getData());
		
		// The chat check comes first, so a chat push never reaches the message check; a push whose
		// type matches neither is dropped.
		if (isChatPushType(data)) {
			processChatPushType(data);
		} else if (isMessagePushType(data)) {
			processMessagePushType(data);
		}
	}
}
