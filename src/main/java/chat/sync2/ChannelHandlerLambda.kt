/*
 * Dispatches a stored subject and payload by kind. Kind 0 resets a group channel's unread count
 * unless its push mode is ALL or UNREAD_MENTION_COUNT_ONLY. Kind 1 reports a restricted user.
 * Kinds 2 and 3 deliver an error to a file-upload handler or a channel-meta handler. Any other
 * kind tells a message collection that fill messages were added. Every branch casts the fields to
 * the types it needs and returns Unit.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.PushNotificationMode
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.FileUploadHandler
import app.channel.listener.ChannelMetaHandler
import app.message2.BaseMessage
import app.message2.UserMessage
import collection.BaseMessageCollection
import collection.ChatEventType
import exception.ApiError
import member.RestrictedUser
import member.User
import java.util.ArrayList

internal class ChannelHandlerLambda(
    private val kind: Int,
    private val subject: Any,
    private val payload: Any,
) : Function1<Any, Any> {

    /**
     * Shorthand for kind 1: the user becomes the subject and the channel becomes the payload,
     * matching the casts in that branch.
     */
    constructor(channel: BaseChannel, user: User) : this(1, user, channel)

    override fun invoke(arg: Any): Any {
        when (kind) {
            0 -> {
                val groupChannel = arg as GroupChannel
                val mode = groupChannel.pushNotificationMode
                // For any other push mode, the unread count is zeroed and the payload channel, not
                // the invoked one, is written back to the cache through the subject manager.
                if (mode != PushNotificationMode.ALL &&
                    mode != PushNotificationMode.UNREAD_MENTION_COUNT_ONLY
                ) {
                    groupChannel.setUnreadMessageCount(0)
                    (subject as ChannelManager).upsertChannelToCache(payload as BaseChannel)
                }
                return Unit
            }

            // The subject must really be a RestrictedUser; a plain User throws ClassCastException
            // at this cast.
            1 -> {
                (arg as BaseChannelEventListener).onUserRestricted(
                    payload as BaseChannel,
                    subject as User as RestrictedUser
                )
                return Unit
            }

            2 -> {
                (arg as FileUploadHandler).onResult(
                    subject as UserMessage,
                    payload as ApiError
                )
                return Unit
            }

            3 -> {
                (arg as ChannelMetaHandler).onResult(
                    subject as GroupChannel,
                    payload as ApiError
                )
                return Unit
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (subject as BaseMessageCollection<*>).notifyMessagesAdded(
                    ChatEventType.MESSAGE_FILL,
                    payload as ArrayList<BaseMessage>,
                    true
                )
                return Unit
            }
        }
    }
}
