/*
 * Shared read and write helpers over whatever SharedPreferences getPrefs returns; while that is
 * null, writes do nothing and reads return null.
 */
package app.prefs

import android.content.SharedPreferences

internal interface PrefsStore {
    fun getPrefs(): SharedPreferences?

    fun clearAll() {
        getPrefs()?.edit()?.clear()?.apply()
    }

    /**
     * A missing key gives null, not the default, so a stored false or 0L is told apart from an
     * absent value.
     */
    fun getBooleanOrNull(key: String): Boolean? = getPrefs()?.takeIf { it.contains(key) }?.getBoolean(key, false)

    fun getLongOrNull(key: String?): Long? = getPrefs()?.takeIf { it.contains(key) }?.getLong(key, 0L)

    fun getStringOrNull(key: String): String? = getPrefs()?.takeIf { it.contains(key) }?.getString(key, "")

    fun putBoolean(key: String, value: Boolean) {
        getPrefs()?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putLong(key: String?, value: Long) {
        getPrefs()?.edit()?.putLong(key, value)?.apply()
    }

    fun putString(key: String, value: String) {
        getPrefs()?.edit()?.putString(key, value)?.apply()
    }

    fun remove(key: String) {
        // Skips the edit entirely when the key is not present.
        getPrefs()?.takeIf { it.contains(key) }?.edit()?.remove(key)?.apply()
    }
}
