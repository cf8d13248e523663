package chat.sync2

/**
 * The kind of a channel event (the "cat" code of a SYEV command): members joining, leaving, being
 * invited, muted or banned, typing, the channel being frozen, changed, hidden or deleted.
 */
enum class ChannelStatus(val code: Int) {
    NONE(0),
    CHANNEL_JOIN(10000),
    CHANNEL_LEAVE(10001),
    CHANNEL_INVITE(10020),
    CHANNEL_DECLINE_INVITE(10022),
    CHANNEL_ENTER(10102),
    CHANNEL_EXIT(10103),
    USER_CHANNEL_UNMUTE(10200),
    USER_CHANNEL_MUTE(10201),
    USER_CHANNEL_UNBAN(10600),
    USER_CHANNEL_BAN(10601),
    CHANNEL_UNFREEZE(10700),
    CHANNEL_FREEZE(10701),
    TYPING_START(10900),
    TYPING_END(10901),
    CHANNEL_PROP_CHANGED(11000),
    CHANNEL_META_DATA_CHANGED(11100),
    CHANNEL_META_COUNTERS_CHANGED(11200),
    CHANNEL_PINNED_MESSAGE_UPDATED(11300),
    CHANNEL_DELETED(12000),
    CHANNEL_HIDDEN(13000),
    CHANNEL_UNHIDDEN(13001),
    CHANNEL_OPERATOR_CHANGED(14000);

    /**
     * Member-list events change what the cached channel holds about its members, so a cached
     * channel is fetched again before they are applied.
     */
    fun useWithoutCache(): Boolean =
        this == CHANNEL_JOIN || this == CHANNEL_LEAVE || this == CHANNEL_INVITE || this == CHANNEL_DECLINE_INVITE

    companion object {
        @JvmStatic
        fun fromCode(code: Int?): ChannelStatus = entries.firstOrNull { it.code == code } ?: NONE
    }
}
