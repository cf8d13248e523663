/*
 * Deletes rows from the channel table one url at a time, adding each delete's row count to a
 * shared counter.
 */
package chat.sync2

import android.database.sqlite.SQLiteDatabase
import logging.LogTag
import logging.Logger
import java.util.ArrayList
import kotlin.jvm.internal.Ref

internal class DeleteChannelsAction(
        val channelUrls: ArrayList<String>,
        val deletedCount: Ref.IntRef,
        val holder: BaseChannelDaoImpl) : Function0<Any> {

    override fun invoke(): Any {
        channelUrls.forEach { channelUrl ->
            Logger.dev(LogTag.DB, ">> BaseChannelDaoImpl::delete(), channelUrl=$channelUrl}")
            val deleted = holder.database.delete("sendbird_channel_table", "channel_url = ?", arrayOf(channelUrl))
            // The counter is a shared Ref, so it keeps any count it already held, and the caller
            // sees the running total after invoke.
            deletedCount.element += deleted
        }
        // Returns the counter's final value, including any count it held before this call.
        return deletedCount.element
    }
}
