package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.login.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens the login screen as the app does (with the Login that ActionGoToLoginScreen puts in the
 * intent) and finds every view its code looks up; the user field keeps only the characters a login
 * may hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @Test
    public void theLoginScreenShowsItsFieldsAndFiltersTheUser() {
        ActivityLogin activity = LoginScreens.loginScreen();
        ShadowLooper.idleMainLooper();
        // onCreateBusiness failing would close the screen with an error toast
        assertFalse(activity.isFinishing());

        int[] ids = {R.id.activityLoginUser, R.id.activityLoginPassword, R.id.activityLoginWorkspace,
                R.id.activityLoginDoLogin, R.id.activityLoginAboutApp, R.id.activityLoginInputLayoutPassword,
                R.id.activity_login_forgotMyPassword, R.id.activity_login_signUp, R.id.logo};
        for (int id : ids) {
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }

        EditText user = activity.findViewById(R.id.activityLoginUser);
        user.setText("ana maria");
        assertEquals("", user.getText().toString());
        user.setText("ana.maria@x");
        assertEquals("ana.maria@x", user.getText().toString());
    }
}
