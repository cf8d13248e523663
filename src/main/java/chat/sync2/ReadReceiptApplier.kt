package chat.sync2

import app.channel.GroupChannel
import app.channel.ReadStatus
import kotlin.jvm.internal.Ref

/**
 * Applies a read event to a channel that was already cached: the reader's receipt moves forward,
 * and the current user's own read clears the unread counts. readStatusChanged tells whether the
 * receipt moved; the result tells whether the channel itself changed (its unread counts).
 */
internal class ReadReceiptApplier(
    private val cacheExisted: Boolean,
    private val readStatusChanged: Ref.BooleanRef,
    private val readStatus: ReadStatus,
    private val isCurrentUser: Boolean,
) : (GroupChannel) -> Boolean {
    override fun invoke(channel: GroupChannel): Boolean {
        if (!cacheExisted) return false
        val hadUnread = channel.unreadCount > 0 || channel.unreadMentionCount > 0
        readStatusChanged.element =
            channel.applyReadStatus(readStatus.timestamp, isCurrentUser, readStatus.reader.authUser.userId)
        return isCurrentUser && hadUnread && channel.unreadCount == 0 && channel.unreadMentionCount == 0
    }
}
