package chat.sync2

import channel.query.ChannelListOrder

/**
 * 관리할 api 는 다음 3개 중에 정해진다. LATEST_LAST_MESSAGE, CHRONOLOGICAL, ALPHABETICAL
 */
internal fun ChannelListOrder.syncTokenKey(): String = when (this) {
    ChannelListOrder.LATEST_LAST_MESSAGE -> "KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_LASTMESSAGE_V2"
    // Any order not listed here, not only CHRONOLOGICAL, falls through to the chronological key.
    ChannelListOrder.CHANNEL_NAME_ALPHABETICAL -> "KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_ALPHABETICAL_V2"
    else -> "KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_CHRONOLOGICAL_V2"
}

/** The sync token preference key of an order, in the call form ChannelSync uses. */
internal object ChannelOrderKeys {
    fun syncTokenKey(order: ChannelListOrder): String = order.syncTokenKey()
}
