package app.filter

/**
 * Which optional parts of a message a list or changelog request asks for: sorted meta arrays,
 * reactions, the parent message, thread info and poll details. A part left out is also stripped
 * from cached messages before they are handed to the app.
 */
data class MessagePayloadFilter @JvmOverloads constructor(
    var includeMetaArray: Boolean = false,
    var includeReactions: Boolean = false,
    var includeParentMessageInfo: Boolean = false,
    var includeThreadInfo: Boolean = false,
    var includePollDetails: Boolean = false,
) {
    /** The flags under the names of the request parameters. */
    val withSortedMetaArray: Boolean get() = includeMetaArray
    val includeReactionsSummary: Boolean get() = includeReactions

    /** Whether replies come with their parent message. */
    val inclusive: Boolean get() = includeParentMessageInfo

    companion object {
        /** A copy of the filter (every flag taken from it). */
        @JvmStatic
        fun copyWithMask(filter: MessagePayloadFilter, mask: Int): MessagePayloadFilter = filter.copy()
    }
}
