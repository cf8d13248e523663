/*
 * Routes the login screen's sign-up link the same way as the forgotten-password action. An
 * external sign-up URL from the sign-up settings takes priority over the in-app sign-up screen,
 * and only an intent is placed in the result.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cyvavik.umovandroid.service.SignUpSettingsService
import com.cyvavik.umovandroid.view.ActivitySignUp

class ActionActivityLoginSignUp(activity: Activity) : LinkedAction(activity, true) {

    /**
     * Settings are read once when the action is built, so doAction does not see later changes.
     */
    private val signUpSettings = SignUpSettingsService(getActivity()).getSignUpSettings()

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        if (!TextUtils.isEmpty(signUpSettings.thirdPartySignUpURL)) {
            result.intent = Intent(Intent.ACTION_VIEW, Uri.parse(signUpSettings.thirdPartySignUpURL))
        } else {
            result.intent = Intent(activity, ActivitySignUp::class.java)
        }
    }
}
