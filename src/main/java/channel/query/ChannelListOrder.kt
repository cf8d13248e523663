/*
 * Lists channel list orderings, each with a numeric code and a string value. Only
 * CHANNEL_NAME_ALPHABETICAL sorts ascending; every other order sorts descending.
 */
package channel.query

import app.chat.SortOrder

enum class ChannelListOrder(internal val numValue: Int, val value: String) {
    CHRONOLOGICAL(0, "chronological"),
    LATEST_LAST_MESSAGE(1, "latest_last_message"),
    CHANNEL_NAME_ALPHABETICAL(2, "channel_name_alphabetical"),
    METADATA_VALUE_ALPHABETICAL(3, "metadata_value_alphabetical");

    val channelSortOrder: SortOrder
        get() = if (this == CHANNEL_NAME_ALPHABETICAL) SortOrder.ASC else SortOrder.DESC

    companion object
}
