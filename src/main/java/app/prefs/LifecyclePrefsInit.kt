/*
 * Task that opens the app lifecycle SharedPreferences from the application context and stores it
 * in LifecyclePrefs.prefs.
 */
package app.prefs

import android.content.Context
import java.util.concurrent.Callable

internal class LifecyclePrefsInit(
    private val owner: LifecyclePrefs,
    private val context: Context
) : Callable<Unit> {
    /**
     * Locks the same object that initPrefs and getPrefs synchronize on.
     */
    override fun call() = synchronized(owner) {
        LifecyclePrefs.prefs =
            context.applicationContext
                .getSharedPreferences("com.sendbird.sdk.messaging.app_lifecycle_preference", Context.MODE_PRIVATE)
    }
}
