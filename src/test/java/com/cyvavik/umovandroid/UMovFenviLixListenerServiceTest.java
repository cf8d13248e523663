/*
 * Feeds pushes straight into UMovFenviLixListenerService.onMessageReceived and checks their
 * effects: a local notification for a MESSAGE push, the unread chat flag of the task that a
 * CHAT_NOTIFICATION token names, RECEIVED and OPENED hits at the fake backend, and the screens
 * that a tapped message notification opens. Tests that need signed-in data start a SignedInBackend
 * and stop it in finally. messageNotification delivers a message push and returns the first posted
 * notification, which the tap tests send as if it were tapped.
 */
package com.cyvavik.umovandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import br.com.fenvilix.FenvilixNotificationManager;

import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityOpenNotification;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Pushes as the push service receives them: a message push notifies the user, a chat push marks the
 * task's chat unread; a push received and opened is reported to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class UMovFenviLixListenerServiceTest {

    @Test
    public void messagePushPostsALocalNotification() {
        RemoteMessage push = new RemoteMessage.Builder("sender")
                .addData("type", "MESSAGE").addData("message", "Task 12 was rescheduled").build();
        Robolectric.buildService(UMovFenviLixListenerService.class).create().get().onMessageReceived(push);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so the service must post nothing besides the
        // message notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // String.valueOf turns a missing text into "null", so the check fails with the extras
        // printed instead of throwing.
        assertTrue(String.valueOf(shown.extras), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Task 12 was rescheduled"));
    }

    @Test
    public void chatPushMarksTheChatOfItsTaskUnread() throws Exception {
        SignedInBackend backend = new SignedInBackend();
        try {
            TaskService tasks = new TaskService(RuntimeEnvironment.getApplication());
            assertFalse(tasks.retrieveById(100).isHasChatMessageNotRead());
            RemoteMessage push = new RemoteMessage.Builder("sender")
                    .addData("type", "CHAT_NOTIFICATION").addData("jsonMessage", "{\"token\":\"tk100\"}").build();
            Robolectric.buildService(UMovFenviLixListenerService.class).create().get().onMessageReceived(push);
            // The push's token tk100 must resolve to task 100, while task 101 stays read, so only
            // the matching task is flagged.
            assertTrue(tasks.retrieveById(100).isHasChatMessageNotRead());
            assertFalse(tasks.retrieveById(101).isHasChatMessageNotRead());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aPushThatArrivesAndIsOpenedSendsItsHits() throws Exception {
        SignedInBackend backend = new SignedInBackend();
        try {
            // The device must be registered at the backend before the push is delivered.
            PushRegistrationTest.runPushSdkUntil(() -> !backend.server.data().records("received:PUSH /devices").isEmpty(), "no registration");
            RemoteMessage push = new RemoteMessage.Builder("sender").addData("pushId", "p7").addData("alias", "campaign")
                    .addData("message", "New tasks for today").build();
            Robolectric.buildService(UMovFenviLixListenerService.class).create().get().onMessageReceived(push);
            // the SDK's notification of the push, tapped
            Context app = RuntimeEnvironment.getApplication();
            Bundle payload = new Bundle();
            // The SDK's notification manager takes the push data as a Bundle, so each string entry
            // of the push is copied over.
            push.getData().forEach(payload::putString);
            new FenvilixNotificationManager(app).onMessageReceived(null, payload);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The SDK's notification is looked up under the hash code of its pushId; sending its
            // content intent acts as the user's tap.
            shadowOf(nm).getNotification("p7".hashCode()).contentIntent.send();
            // Two hits are awaited, one for each action, before each action is checked on its own.
            PushRegistrationTest.runPushSdkUntil(() -> backend.server.data().records("received:PUSH /hits").size() == 2, "no hits");
            List<String> hits = backend.server.data().records("received:PUSH /hits");
            for (String action : new String[]{"RECEIVED", "OPENED"}) {
                assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.contains("\"alias\":\"campaign\",\"pushId\":\"p7\"")
                        && h.contains("\"action\":\"" + action + "\"")));
            }
        } finally {
            backend.stop();
        }
    }

    @Test
    public void tappingAMessageNotificationOpensTheTasksWithTheMessage() throws Exception {
        SignedInBackend backend = new SignedInBackend();
        try {
            messageNotification().contentIntent.send();

            // The tap first opens ActivityOpenNotification, which leads to the task list showing
            // the message in a dialog.
            SignedInBackend.next(ActivityOpenNotification.class);
            SignedInBackend.next(ActivityTasks.class);
            SignedInBackend.dialogWith("Task 12 was rescheduled");
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aMessageNotificationStillOpensTheMessageOnceTheKeepAliveServiceRuns() throws Exception {
        SignedInBackend backend = new SignedInBackend();
        try {
            // Taken before the keep-alive service starts, because messageNotification returns the
            // first posted notification.
            Notification message = messageNotification();
            // the keep-alive service then posts its own notification
            Robolectric.buildService(UMovForegroundService.class).create().startCommand(0, 1);
            message.contentIntent.send();

            SignedInBackend.next(ActivityOpenNotification.class);
            SignedInBackend.next(ActivityTasks.class);
            SignedInBackend.dialogWith("Task 12 was rescheduled");
        } finally {
            backend.stop();
        }
    }

    /** Delivers a message push and gives back the notification that it posts. */
    private static Notification messageNotification() {
        RemoteMessage push = new RemoteMessage.Builder("sender")
                .addData("type", "MESSAGE").addData("message", "Task 12 was rescheduled").build();
        Robolectric.buildService(UMovFenviLixListenerService.class).create().get().onMessageReceived(push);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if the push posted nothing.
        return shadowOf(nm).getAllNotifications().get(0);
    }
}
