package app.channel.request2

/**
 * A filter for channel members based on their operator status. This is used when fetching a list of channel members.
 */
enum class OperatorFilter(val value: String) {
    /**
     * Each constant's value string is separate from its name; renaming keeps it.
     */
    ALL("all"),
    OPERATOR("operator"),
    NONOPERATOR("nonoperator");
}
