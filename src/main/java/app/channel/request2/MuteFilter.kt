package app.channel.request2

/**
 * A filter for the mute status of channel members. This is used when fetching a list of channel members.
 */
enum class MuteFilter(val value: String) {
    /**
     * Each constant's value string is separate from its name; renaming keeps it.
     */
    ALL("all"),
    MUTED("muted"),
    UNMUTED("unmuted");
}
