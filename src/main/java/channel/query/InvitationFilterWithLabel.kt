/*
 * Has the same constants and values as InvitationFilter, plus valueWithoutOnly. That property
 * drops the _only suffix: INVITED gives invited, JOINED gives joined, and the others keep value.
 */
package channel.query

enum class InvitationFilterWithLabel(val value: String) {
    ALL("all"),
    INVITED("invited_only"),
    INVITED_BY_FRIEND("invited_by_friend"),
    INVITED_BY_NON_FRIEND("invited_by_non_friend"),
    JOINED("joined_only"),
    ;

    internal val valueWithoutOnly: String
        get() = when (this) {
            INVITED -> "invited"
            JOINED -> "joined"
            else -> value
        }

    companion object
}
