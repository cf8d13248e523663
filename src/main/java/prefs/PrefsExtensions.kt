package prefs

import android.content.SharedPreferences

/**
 * The stat stores keep the app id they were written for. Under another app id everything stored
 * is cleared, and the new app id recorded.
 */
fun SharedPreferences.clearIfAppIdChanged(appId: String) {
    if (getString("PREFERENCE_KEY_APP_ID", null) != appId) {
        edit().clear().putString("PREFERENCE_KEY_APP_ID", appId).apply()
    }
}
