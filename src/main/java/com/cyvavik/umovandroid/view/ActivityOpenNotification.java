package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * Opened by tapping a local notification (LocalNotificationService), with the notification type
 * as notificationId. A push message notification (444) opens the task list, which then shows the
 * unread push messages; the foreground service (777) and GPS tracking (1111) notifications bring
 * back the screen the user was on, or the start screen when there is none. Shows nothing itself.
 */
public class ActivityOpenNotification extends TTActivity {

	public static final String EXTRA_NOTIFICATION_ID = "notificationId";

	public static final int PUSH_MESSAGE_NOTIFICATION = 444;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		int notificationId = getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, 0);

		if (notificationId == PUSH_MESSAGE_NOTIFICATION) {
			ActionShowTasks actionShowTasks = new ActionShowTasks(this, false);
			actionShowTasks.setShowPushNotificationMessageAfterShowTasks(true);
			actionShowTasks.setFinishActivity(true);
			actionShowTasks.execute();
		} else {
			Class lastActivityClass = UMovApplication.getInstance().getLastActivityClass();
			Intent intent = new Intent(this, lastActivityClass != null ? lastActivityClass : UMovMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}
}
