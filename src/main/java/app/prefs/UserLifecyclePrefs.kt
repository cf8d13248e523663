/*
 * Singleton PrefsStore for per-user lifecycle values, whose SharedPreferences is loaded by a
 * background task.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.internal.measurement.ExecutorHelpers

internal object UserLifecyclePrefs : PrefsStore {
    internal var prefs: SharedPreferences? = null

    @Synchronized
    override fun getPrefs(): SharedPreferences? = prefs

    @Synchronized
    fun initPrefs(context: Context): Boolean {
        if (prefs != null) {
            return true
        }

        // Returns true without waiting; until UserLifecyclePrefsInit sets prefs, getPrefs yields
        // null and PrefsStore calls do nothing.
        ExecutorHelpers.submitOnNamedThread("ulcp_init", UserLifecyclePrefsInit(this, context))

        return true
    }
}
