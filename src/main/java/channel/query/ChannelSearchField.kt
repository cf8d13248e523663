/*
 * Pairs each channel search field with its string value.
 */
package channel.query

enum class ChannelSearchField(val value: String) {
    MEMBER_NICKNAME("member_nickname"),
    CHANNEL_NAME("channel_name"),
    ;

    companion object
}
