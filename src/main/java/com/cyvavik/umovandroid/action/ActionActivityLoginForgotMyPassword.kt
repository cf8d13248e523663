/*
 * Picks where the login screen's forgotten-password link leads and stores the choice in the action
 * result as an intent for the caller to start. The link goes to a configured external URL through
 * a view intent, or otherwise to the app's own password-recovery screen.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties
import com.cyvavik.umovandroid.service.SettingsPropertiesService
import com.cyvavik.umovandroid.view.ActivityForgotMyPassword

class ActionActivityLoginForgotMyPassword(activity: Activity) : LinkedAction(activity, true) {

    private val settingsProperties: SettingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties()

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset or empty URL falls
        // through to the in-app screen.
        if (!TextUtils.isEmpty(settingsProperties.thirdPartyForgottenPasswordURL)) {
            result.intent = Intent(Intent.ACTION_VIEW, Uri.parse(settingsProperties.thirdPartyForgottenPasswordURL))
        } else {
            result.intent = Intent(activity, ActivityForgotMyPassword::class.java)
        }
    }
}
