// Prepared for src/test/java/com/cyvavik/umovandroid/ once the app (UMovFenviLixListenerService's closure) compiles.
package com.cyvavik.umovandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UMovFenviLixListenerServiceTest {

    @Test
    public void messagePushPostsALocalNotification() {
        RemoteMessage push = new RemoteMessage.Builder("sender")
                .addData("type", "MESSAGE").addData("message", "Task 12 was rescheduled").build();
        Robolectric.buildService(UMovFenviLixListenerService.class).create().get().onMessageReceived(push);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
