/*
 * Holds a channel together with the number of its cached messages; LocalCacheConfig's custom
 * clear-order comparator compares values of this type. Equality and hashing use both fields, while
 * the text form shows only the channel's url and the count.
 */
package app.cache2

import app.channel.BaseChannel
import app.channel.GroupChannel
import format.ValueFormatter

/**
 * The constructor accepts only a GroupChannel, but the field is exposed with the wider BaseChannel
 * type.
 */
public class CachedBaseChannelInfo(channel: GroupChannel, cachedMessageCount: Int) {
    public val channel: BaseChannel
    public val cachedMessageCount: Int
    init {
        this.channel = channel
        this.cachedMessageCount = cachedMessageCount
    }

    public override fun toString(): String {
        return ValueFormatter.appendIntAndChar(
            StringBuilder("CachedBaseChannelInfo(channel=").append(channel.url)
                .append(", cachedMessageCount="),
            cachedMessageCount,
            ')'
        )
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CachedBaseChannelInfo) {
            return false
        }
        if (channel != other.channel) {
            return false
        }
        return cachedMessageCount == other.cachedMessageCount
    }

    public override fun hashCode(): Int {
        // Combines the same two fields that equals compares. For example, a channel hash of 10 and
        // a count of 3 give 31 * 10 + 3 = 313.
        return 31 * channel.hashCode() + cachedMessageCount
    }
}
