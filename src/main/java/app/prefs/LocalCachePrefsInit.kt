/*
 * Opens the local cache SharedPreferences from the application context and stores it in
 * LocalCachePrefs.prefs, under the same lock as getPrefs.
 */
package app.prefs

import android.content.Context
import java.util.concurrent.Callable

internal class LocalCachePrefsInit(
    private val context: Context
) : Callable<Unit> {
    override fun call() = synchronized(LocalCachePrefs) {
        LocalCachePrefs.prefs =
            context.applicationContext
                .getSharedPreferences("com.sendbird.sdk.messaging.local_cache_preference", Context.MODE_PRIVATE)
    }
}
