package app.channel

/**
 * A filter for the channel type.
 */
enum class ChannelTypeFilter(val value: String) {
    /**
     * Each constant's value string is separate from its name; renaming a constant leaves it
     * unchanged.
     */
    ALL("all"),
    SUPER_CHANNEL_ONLY("super"),
    BROADCAST_CHANNEL_ONLY("broadcast_only"),
    EXCLUSIVE_CHANNEL_ONLY("exclusive_only"),
    NONSUPER_CHANNEL_ONLY("nonsuper");

    companion object
}
