/*
 * Follows the start screens as real intents route them: each step waits for the next started
 * activity, builds it with that intent and drives it as a user would. The permissions screen is
 * answered by granting every permission it requests, the tour is finished if it appears, and the
 * route must end on the login screen with both credential fields visible.
 */
package com.cyvavik.umovandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.login.LoginScreens;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityPermissions;
import com.cyvavik.umovandroid.view.ActivityTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The start as the code routes it: splash, permissions screen (the user allows what it asks),
 * tour (the user finishes it) and the login screen with its user and password fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class StartRouteTest {

    @Test
    public void theSplashLeadsThroughPermissionsAndTourToTheLoginScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(UMovMainActivity.class).setup().get();

        Activity screen = next(splash);
        assertTrue(screen.getClass().getName(), screen instanceof ActivityPermissions);

        ((ActivityPermissions) screen).doReadPermissions(null);
        ShadowActivity.PermissionsRequest request = waitForPermissionRequest(screen);
        // Waits for the running action to end before the answer is delivered.
        LoginScreens.waitUntilNoActionRuns();
        // Both steps are needed: the shadow grant makes later permission checks pass, while
        // onRequestPermissionsResult hands the screen the answer the system dialog would give,
        // with every code PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        screen = next(screen);
        // The tour is optional on this route; when it shows, finishing it starts the next screen.
        if (screen instanceof ActivityTour) {
            ActivityTour.invokeFinishTour((ActivityTour) screen);
            screen = next(screen);
        }

        assertTrue(screen.getClass().getName(), screen instanceof ActivityLogin);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activityLoginUser).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activityLoginPassword).getVisibility());
    }

    private static ShadowActivity.PermissionsRequest waitForPermissionRequest(Activity activity) throws InterruptedException {
        // Polls for up to 30 seconds, idling the main looper so that the screen's posted work can
        // issue the request.
        long end = System.currentTimeMillis() + 30_000;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no permission asked on " + activity.getClass().getSimpleName());
            Thread.sleep(20);
        }
        return request;
    }

    /** Waits for the screen that the actions start from this one and opens it. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // Each poll consumes one started intent, so skipped intents are gone for later calls; the
        // wait lasts at most 30 seconds.
        long end = System.currentTimeMillis() + 30_000;
        Intent intent;
        // the system's permission dialog is started too: it names no component of the app
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                || intent.getComponent() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no screen started after " + from.getClass().getSimpleName());
            Thread.sleep(20);
        }
        // The component names the activity class; building it with the same intent passes on its
        // extras, and setup() takes it to resumed so it can start the screen after it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
