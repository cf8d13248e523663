/*
 * Names a member's channel state with its wire string, parses it case-insensitively with a
 * caller-given fallback, and tests it against an invitation filter.
 */
package member

import channel.query.InvitationFilterWithLabel

enum class MemberState(val value: String) {
    NONE("none"), INVITED("invited"), JOINED("joined"), LEFT("left");

    companion object {
        fun fromValue(value: String?, defaultValue: MemberState): MemberState {
            return entries.find { it.value.equals(value, ignoreCase = true) } ?: defaultValue
        }
    }
    /**
     * All three invited filters match only INVITED, and NONE and LEFT match only ALL. The when has
     * no else, so a new filter constant will not compile until it is handled.
     */
    internal fun matches(myMemberStateFilter: InvitationFilterWithLabel): Boolean {
        return when (myMemberStateFilter) {
            InvitationFilterWithLabel.JOINED -> this == JOINED
            InvitationFilterWithLabel.INVITED, InvitationFilterWithLabel.INVITED_BY_FRIEND, InvitationFilterWithLabel.INVITED_BY_NON_FRIEND ->
                this == INVITED
            InvitationFilterWithLabel.ALL -> true
        }
    }
}
