/*
 * Holds the channel type, channel URL and page limit for a muted user list query, all set after
 * construction. Both lateinit fields must be assigned before equals, hashCode or toString runs,
 * because reading either while unset throws UninitializedPropertyAccessException.
 */
package app.params

import app.channel.ChannelType

class MutedUserListQueryParams {

    lateinit var channelType: ChannelType
    lateinit var channelUrl: String
    var limit: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MutedUserListQueryParams) return false
        if (channelType != other.channelType) return false
        if (channelUrl != other.channelUrl) return false
        return limit == other.limit
    }

    override fun hashCode(): Int {
        var result = channelType.hashCode()
        result = 31 * result + channelUrl.hashCode()
        result = 31 * result + limit
        return result
    }

    override fun toString(): String {
        return "MutedUserListQueryParams(channelType=$channelType, channelUrl=$channelUrl, limit=$limit)"
    }

}
