/*
 * Maps each channel list order to the channel table column that sorts it, and holds a default of 0
 * and a cache lifetime of three days, which is 259,200,000 milliseconds.
 */
package app.callbacks

import channel.query.ChannelListOrder
import java.util.concurrent.TimeUnit

object ChannelOrderColumns {
    fun getOrderColumn(order: ChannelListOrder): String {
        return when (order) {
            ChannelListOrder.LATEST_LAST_MESSAGE -> "last_message_ts"
            ChannelListOrder.CHRONOLOGICAL -> "created_at"
            ChannelListOrder.CHANNEL_NAME_ALPHABETICAL -> "channel_name"
            ChannelListOrder.METADATA_VALUE_ALPHABETICAL -> "last_message_ts"
        }
    }

    const val DEFAULT_VALUE = 0
    val CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(3)
}
