/*
 * Drives the permission flow of ActivityPermissions. Tapping the allow button leads to a
 * permission request, which the test answers with every permission denied. The screen then shows a
 * dialog with the permissionsDeniedByUser message, and pressing its positive button asks again
 * with the same request code. The screen reacts after the test's actions, so each step waits for
 * the expected result through the LoginScreens helpers rather than checking at once.
 */
package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntil;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntilNoActionRuns;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.cyvavik.gorgulho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The user refuses the permissions that the start asks for: the app explains and asks again. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPermissionsTest {

    @Test
    public void refusedPermissionsAreExplainedAndAskedAgain() throws Exception {
        ActivityPermissions screen = Robolectric.buildActivity(ActivityPermissions.class).setup().get();
        screen.findViewById(R.id.activity_permissions_allow_button).performClick();
        // The request is made after the click returns, so the test waits for it to appear.
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        waitUntilNoActionRuns();
        // The result array needs one entry per requested permission, each set to denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Robolectric does not answer permission requests by itself, so the test calls the
        // callback with the request's own code and permission list.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        // The test waits until the dialog is both created and showing before reading its message.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.permissionsDeniedByUser), shadowOf(dialog).getMessage().toString());
        waitUntilNoActionRuns();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The test compares against the first request by identity, so a new request is detected
        // even though it carries the same code.
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != request);
        // The same code sends the repeated request's answer to the same branch of
        // onRequestPermissionsResult.
        assertEquals(request.requestCode, shadowOf(screen).getLastRequestedPermission().requestCode);
    }
}
