/*
 * Supplies one of three results chosen by kind, taking its inputs from the untyped first and
 * second fields. Kind 0 rewrites cached channel rows in one parameterised SQL UPDATE and returns
 * Unit. Kind 1 returns private SharedPreferences with the given name. Any other kind returns a
 * DataStore whose file name is the PrefsName name followed by ".preferences_pb".
 */
package chat.sync2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.datastore.DataStoreFactory
import app.prefs.PrefsName
import app.store.AppUtils
import app.store.DatabaseTask

class ChannelCacheSupplier(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Resets the last-message state of cached channels whose last message is not newer than
                // the cut-off of their custom type; "global" holds the cut-off for all other channels.
                val task = first as DatabaseTask
                // Keys are custom channel types mapped to cut-off timestamps, plus "global" as the
                // fallback cut-off. The LinkedHashMap's insertion order fixes the order of the
                // WHEN branches and of their bound values.
                val channelIdToLastMessageTimestampMap = second as LinkedHashMap<String, Long>
                val defaultLastMessageTimeStampOpt =
                    channelIdToLastMessageTimestampMap["global"]
                val customChannelTypes =
                    ArrayList(channelIdToLastMessageTimestampMap.keys)
                customChannelTypes.remove("global")
                // Values go into params in the same order as the ? placeholders they bind, so the
                // two CASE blocks and the IN list have to be appended in exactly this sequence.
                val params = ArrayList<String>()
                val query = StringBuilder()
                query.append("UPDATE sendbird_channel_table SET has_last_message = CASE ")
                // The custom-type WHEN branches come before the global one, and CASE takes the
                // first match. A row of a listed custom type is decided by its own cut-off only
                // and never reaches the global test.
                for (channelType in customChannelTypes) {
                    val lastMessageTimeStampOpt = channelIdToLastMessageTimestampMap[channelType]
                    lastMessageTimeStampOpt?.let { lastMessageTimestamp ->
                        query.append("WHEN custom_type = ? THEN (CASE WHEN last_message_ts <= ? THEN 0 ELSE has_last_message END) ")
                        params.add(channelType)
                        params.add(lastMessageTimestamp.toString())
                    }
                }
                defaultLastMessageTimeStampOpt?.let { lastMessageTimestamp ->
                    query.append("WHEN last_message_ts <= ? THEN 0 ")
                    params.add(lastMessageTimestamp.toString())
                }
                // An UPDATE's SET expressions all read the row's old values, so this CASE tests
                // the same last_message_ts as the first one. Rows reset there get their timestamp
                // set back to created_at.
                query.append("ELSE has_last_message END, last_message_ts = CASE ")
                for (channelType in customChannelTypes) {
                    val lastMessageTimeStampOpt = channelIdToLastMessageTimestampMap[channelType]
                    lastMessageTimeStampOpt?.let { lastMessageTimestamp ->
                        query.append("WHEN custom_type = ? THEN (CASE WHEN last_message_ts <= ? THEN created_at ELSE last_message_ts END) ")
                        params.add(channelType)
                        params.add(lastMessageTimestamp.toString())
                    }
                }
                defaultLastMessageTimeStampOpt?.let { lastMessageTimestamp ->
                    query.append("WHEN last_message_ts <= ? THEN created_at ")
                    params.add(lastMessageTimestamp.toString())
                }
                // Only rows that currently have a last message are updated.
                query.append("ELSE last_message_ts END WHERE has_last_message = 1 ")
                // Without a global cut-off, the update is limited to the listed types. Example:
                // the map {"a"=100} yields params a, 100, a, 100, a for the two CASE blocks and
                // the IN list.
                if (!channelIdToLastMessageTimestampMap.containsKey("global") && customChannelTypes.isNotEmpty()) {
                    query.append("AND custom_type IN ").append(
                        AppUtils.placeholders(
                            customChannelTypes.size
                        )
                    )
                    params.addAll(customChannelTypes)
                }
                query.append(";")
                val paramsArray = params.toTypedArray()
                task.connection.execSQL(query.toString(), paramsArray)
            }
            1 -> return ((first as Context).getSharedPreferences(
                (second as String),
                Context.MODE_PRIVATE
            ))
            else -> return (DataStoreFactory.create(
                (first as Context),
                "${(second as PrefsName).name}.preferences_pb"
            ))
        }
        // Only kind 0 reaches this point; the other branches return early.
        return Unit
    }
}
