/*
 * Pairs each invitation filter with its string value. INVITED and JOINED use the _only forms.
 */
package channel.query

enum class InvitationFilter(val value: String) {
    ALL("all"),
    INVITED("invited_only"),
    INVITED_BY_FRIEND("invited_by_friend"),
    INVITED_BY_NON_FRIEND("invited_by_non_friend"),
    JOINED("joined_only"),
    ;

    companion object
}
