package app.datastore

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the preferences store kept in [fileName] (a preferences DataStore file name such as
 * "LOCAL_CACHE.preferences_pb"). No DataStore library is served here, so the store is the app's
 * SharedPreferences of that name: the same keys and values, read and written the same way.
 */
object DataStoreFactory {
    @JvmStatic
    fun create(context: Context, fileName: String): SharedPreferences =
        context.getSharedPreferences(fileName.removeSuffix(".preferences_pb"), Context.MODE_PRIVATE)
}
