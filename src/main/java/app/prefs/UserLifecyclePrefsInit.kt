/*
 * Task that opens the user lifecycle SharedPreferences from the application context and stores it
 * in UserLifecyclePrefs.prefs.
 */
package app.prefs

import android.content.Context
import java.util.concurrent.Callable

internal class UserLifecyclePrefsInit(
    private val owner: UserLifecyclePrefs,
    private val context: Context
) : Callable<Unit> {
    /**
     * Locks the same object that initPrefs and getPrefs synchronize on.
     */
    override fun call() = synchronized(owner) {
        UserLifecyclePrefs.prefs =
            context.applicationContext
                .getSharedPreferences("com.sendbird.sdk.messaging.user_lifecycle_preference", Context.MODE_PRIVATE)
    }
}
