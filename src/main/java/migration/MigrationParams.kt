/*
 * Bundles a SharedPreferences instance with an optional set of keys.
 */
package migration

import android.content.SharedPreferences

internal class MigrationParams(val prefs: SharedPreferences, val keys: Set<String>?)
