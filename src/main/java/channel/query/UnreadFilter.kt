/*
 * Pairs each unread filter (all, unread message) with its string value.
 */
package channel.query

enum class UnreadFilter(val value: String) {
    ALL("all"),
    UNREAD_MESSAGE("unread_message"),
    ;

    companion object
}
