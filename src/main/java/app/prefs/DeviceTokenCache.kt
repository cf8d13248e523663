/*
 * Gives lazy access to a private SharedPreferences file for device tokens: the file is opened on
 * first read of preferences, and clear() wipes every entry.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

internal class DeviceTokenCache(context: Context) {
    private val preferencesLazy =
        lazy {
            context.getSharedPreferences("com.sendbird.sdk.messaging.device_token_cache_preference", Context.MODE_PRIVATE)
        }

    val preferences: SharedPreferences get() = preferencesLazy.value

    @Synchronized
    fun clear() {
        preferences.edit().clear().apply()
    }
}
