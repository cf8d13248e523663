/*
 * Robolectric tests cover sign-up, resetting a forgotten password with the SMS code, and the
 * password change the server asks for at login. Each test runs against a BackendServer started on
 * the default auth and sync ports. Screens are not opened by the app under test directly: every
 * test waits with waitForScreen for the next started intent, checks which class it targets, and
 * builds that activity from it by hand. At the end each test reads the server's data back to prove
 * that the account or password really changed there. Before each test the server is started and
 * online() is called; after it the server is stopped and resetProcess runs.
 */
package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreenController;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntil;
import static com.cyvavik.umovandroid.action.login.LoginScreens.online;
import static com.cyvavik.umovandroid.action.login.LoginScreens.resetProcess;
import static com.cyvavik.umovandroid.action.login.LoginScreens.type;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.backend.BackendServer;

/** Sign up, forgotten password reset by SMS code, and the password change the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndPasswordTest {

    /**
     * A new server is started for each test and stopped after it, so changes to its data do not
     * carry over between tests.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        online();
    }

    @After
    public void stopBackend() {
        server.stop();
        resetProcess();
    }

    @Test
    public void aNewUserSignsUpAndIsLoggedIn() throws Exception {
        // The controller is kept because the login screen later receives the sign-up's return
        // intent through newIntent.
        ActivityController<ActivityLogin> screen = loginScreenController();
        ActivityLogin login = screen.get();
        login.findViewById(R.id.activity_login_signUp).performClick();

        Intent started = waitForScreen();
        assertEquals(ActivitySignUp.class.getName(), started.getComponent().getClassName());
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, started).setup().get();
        // The workspace field arrives already filled with "demo".
        assertEquals("demo", text(signUp, R.id.activity_signup_workspace));
        // the hints come from the sign-up settings shipped with the app
        assertEquals("Login *", ((EditText) signUp.findViewById(R.id.activity_signup_login)).getHint().toString());
        set(signUp, R.id.activity_signup_username, "Dora Reis");
        set(signUp, R.id.activity_signup_login, "dora");
        set(signUp, R.id.activity_signup_email, "dora@example.com");
        set(signUp, R.id.activity_signup_password, "pw-dora");
        set(signUp, R.id.activity_signup_password_confirmation, "pw-dora");
        // The save button sends the filled fields; the test does not wait on a dialog, only on the
        // next started screen.
        signUp.findViewById(R.id.activity_signup_save_button).performClick();

        // the new account logs in through the login screen
        Intent back = waitForScreen();
        assertEquals(ActivityLogin.class.getName(), back.getComponent().getClassName());
        // newIntent delivers the returned intent to the same login instance, which then logs the
        // new account in and starts the task list.
        screen.newIntent(back);
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        // findAgent returns non-null only when the server stored an account with login "dora" in
        // workspace "demo".
        assertNotNull(server.data().findAgent("demo", "dora"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ActivityLogin login = loginScreen();
        login.findViewById(R.id.activity_login_forgotMyPassword).performClick();

        Intent started = waitForScreen();
        assertEquals(ActivityForgotMyPassword.class.getName(), started.getComponent().getClassName());
        ActivityForgotMyPassword forgot = Robolectric.buildActivity(ActivityForgotMyPassword.class, started).setup().get();
        set(forgot, R.id.activity_forgotmypassword_workspace, "demo");
        set(forgot, R.id.activity_forgotmypassword_username, "ana");
        // The ok button sends workspace and user name, and the reset screen is expected next.
        forgot.findViewById(R.id.activity_forgotmypassword_ok_button).performClick();

        started = waitForScreen();
        assertEquals(ActivityResetPasswordUsingSMS.class.getName(), started.getComponent().getClassName());
        // The code typed in is the verification code the server's data holds for that agent.
        ActivityResetPasswordUsingSMS reset = Robolectric.buildActivity(ActivityResetPasswordUsingSMS.class, started).setup().get();
        set(reset, R.id.activity_reset_password_using_sms_code_edit_text,
                server.data().verificationCode(server.data().findAgent("demo", "ana")));
        set(reset, R.id.activity_reset_password_using_sms_password_edit_text, "fresh1");
        set(reset, R.id.activity_reset_password_using_sms_password_confirmation_edit_text, "fresh1");
        reset.findViewById(R.id.activity_reset_password_using_sms_ok_button).performClick();

        // the server's answer is shown; the screen closes when the user confirms it
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The latest alert dialog is the server's answer, and its message must equal "Password
        // changed" exactly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password changed", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog is what closes the screen, so the test waits until the activity is
        // finishing.
        waitUntil(reset::isFinishing);
        // The server's stored password for the agent must now be the new one.
        assertEquals("fresh1", server.data().findAgent("demo", "ana").password);
    }

    @Test
    public void thePasswordChangeTheServerAsksForIsSentAndLeadsBackToLogin() throws Exception {
        // the server marks the user to change the password at the login
        server.data().setSystemParameter("changePassword", "1");
        // The parameter is set before the login screen opens, so the login answer already carries
        // the change request.
        ActivityLogin login = loginScreen();
        type(login, "demo", "ana", "secret1");
        // Instead of the task list, the login must lead to ActivityChangePasswordNew.
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        Intent intent = waitForScreen();
        assertEquals(ActivityChangePasswordNew.class.getName(), intent.getComponent().getClassName());
        ActivityChangePasswordNew change = Robolectric.buildActivity(ActivityChangePasswordNew.class, intent).setup().get();
        set(change, R.id.activityChangePasswordCurrentPassword, "secret1");
        set(change, R.id.activityChangePasswordNewPassword, "secret9");
        set(change, R.id.activityChangePasswordRepeatNewPassword, "secret9");
        // The current password must match the one used to log in, and the two new fields match
        // each other.
        change.findViewById(R.id.activityChangePasswordOk).performClick();

        Intent next = waitForScreen();
        // After the change either the login or the tour screen is accepted; the assertion message
        // is the class name actually started.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(ActivityLogin.class.getName())
                || next.getComponent().getClassName().equals(ActivityTour.class.getName()));
        // The server must now hold the new password "secret9" for the agent.
        assertEquals("secret9", server.data().findAgent("demo", "ana").password);
    }

    /**
     * Fills an EditText by id; the view must be an EditText or the cast fails.
     */
    private static void set(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads an EditText's current text by id.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
