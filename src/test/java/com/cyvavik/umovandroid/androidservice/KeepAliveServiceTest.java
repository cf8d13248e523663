/*
 * Builds the login screen with a freshly created login in its intent. It drains every service
 * start Robolectric recorded and keeps the last one for UMovForegroundService. It then creates
 * that service itself and checks it went to the foreground with notification id 111 and a
 * notification.
 */
package com.cyvavik.umovandroid.androidservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.view.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen starts the keep-alive service, which runs in the foreground with its notification. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void theLoginScreenStartsTheKeepAliveServiceInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(app).createLogin(null, null));
        Robolectric.buildActivity(ActivityLogin.class, intent).setup();

        Intent started = null;
        // Drains the whole queue of recorded starts; if the foreground service was started more
        // than once, the last start is kept.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (UMovForegroundService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("UMovForegroundService not started", started);

        // Robolectric does not run a service that is only started, so it is created and given one
        // start command before the foreground state is read.
        UMovForegroundService service = Robolectric.buildService(UMovForegroundService.class, started).create().startCommand(0, 1).get();
        assertEquals(111, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
