/*
 * Extends the base message list parameters with a reply type and a subchannel-only flag, and
 * decides whether a single message fits the filter. matches checks message type, then sender, then
 * custom type, then reply type, logging and stopping at the first failure. The instance copy and
 * the companion copy both build a fresh MessageListParams field by field. The companion version
 * lets mask bits choose between the source's values and the given ones for nextResultSize and
 * showSubchannelMessagesOnly.
 */
package app.params

import app.channel.MessageFilterType
import app.message2.AdminMessage
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.ReplyType
import app.message2.UserMessage
import app.runtime.AppUtils
import logging.Logger
import app.filter.MessagePayloadFilter

class MessageListParams : BaseMessageListParams() {

    var replyType: ReplyType = ReplyType.NONE

    var showSubchannelMessagesOnly: Boolean = false

    internal fun matches(message: BaseMessage): Boolean {
        val messageType = this.messageType
        // A type filter of USER, FILE or ADMIN requires the matching message subclass. Any other
        // value lets every message through this check.
        if (messageType == MessageFilterType.USER && message !is UserMessage || messageType == MessageFilterType.FILE && message !is FileMessage || messageType == MessageFilterType.ADMIN && message !is AdminMessage) {
            Logger.d("++ Message's message type value doesn't match")
            return false
        }

        val senderUserIds = this.senderUserIds
        // A null or empty sender list means no sender filter. Otherwise a message with no sender
        // user id is rejected, as is one whose id is not in the list.
        if (senderUserIds != null && senderUserIds.isNotEmpty()) {
            val senderId = message.sender?.authUser?.userId
            if (senderId == null) {
                Logger.d("++ Message's sender id doesn't belongs to this filter")
                return false
            } else {
                if (!senderUserIds.contains(senderId)) {
                    Logger.d("++ Message's sender id doesn't belongs to this filter")
                    return false
                }
            }
        }

        val refinedCustomTypes = this.refinedCustomTypes
        // The custom type check passes when the refined list is empty, contains "*", or contains
        // the message's custom type. For example, with ["a", "b"] a message of type "c" fails,
        // while with ["*"] it passes.
        if (!refinedCustomTypes.isNotEmpty() || refinedCustomTypes.contains("*") || refinedCustomTypes.contains(message.customType)) {
            // NONE drops any reply, meaning parentMessageId above 0. ONLY_REPLY_TO_CHANNEL drops
            // replies whose isReplyToChannel is false. Every other reply type accepts all messages
            // here.
            when (replyType) {
                ReplyType.NONE -> {
                    if (message.parentMessageId > 0) {
                        Logger.d("++ Message's replyType($replyType) doesn't match. parentMessageId: ${message.parentMessageId}")
                        return false
                    }
                }
                ReplyType.ONLY_REPLY_TO_CHANNEL -> {
                    if (message.parentMessageId > 0 && !message.isReplyToChannel) {
                        Logger.d("++ Message's replyType($replyType) doesn't match. parentMessageId: ${message.parentMessageId}, isReplyToChannel: ${message.isReplyToChannel}")
                        return false
                    }
                }
                else -> {}
            }
            return true
        } else {
            Logger.d("++ Message's custom type doesn't belongs to this custom types filter")
            return false
        }
    }

    /**
     * Custom types are taken from refinedCustomTypes rather than the raw list, and a null
     * messageType becomes ALL. senderUserIds get a new list, so the copy does not share list
     * instances with this object.
     */
    internal fun copy(): MessageListParams {
        val list = this.refinedCustomTypes
        val copied = MessageListParams()
        copied.previousResultSize = this.previousResultSize
        copied.nextResultSize = this.nextResultSize
        copied.messageType = this.messageType ?: MessageFilterType.ALL
        copied.customTypeList = ArrayList(ArrayList(list))
        copied.senderUserIds = this.senderUserIds?.let { ArrayList(it) }?.let { it.toList() }
        copied.inclusive = this.inclusive
        copied.reverse = this.reverse
        copied.messagePayloadFilter = MessagePayloadFilter.copyWithMask(this.messagePayloadFilter, 15)
        copied.replyType = this.replyType
        copied.showSubchannelMessagesOnly = this.showSubchannelMessagesOnly
        return copied
    }

    override fun toString(): String {
        return "MessageListParams(replyType=$replyType, showSubchannelMessagesOnly=$showSubchannelMessagesOnly) ${super.toString()}"
    }

    companion object {
        /**
         * Counts the messages not created at the target timestamp (the base of an inclusive
         * load). For example, createdAt [5, 7, 5] with target 5 gives 1, and an empty list gives 0.
         */
        @JvmStatic
        fun countMismatched(messages: List<BaseMessage>, targetTs: Long): Int {
            if (messages.isEmpty()) return 0
            return messages.count { it.createdAt != targetTs }
        }

        // Bits set in mask take that value from params instead of the given argument.
        internal fun copy(params: MessageListParams, nextResultSize: Int, mask: Int): MessageListParams {
            val previousResultSize = params.previousResultSize
            val newNextResultSize = if ((mask and 2) != 0) params.nextResultSize else nextResultSize
            val messageType = params.messageType
            val customType = params.customType
            val refinedCustomTypes = params.refinedCustomTypes
            val senderUserIds = params.senderUserIds
            val inclusive = params.inclusive
            val reverse = params.reverse
            val payloadFilter = params.messagePayloadFilter
            val replyType = params.replyType
            val showSubchannelMessagesOnly = if ((mask and 1024) != 0) params.showSubchannelMessagesOnly else false
            val copied = MessageListParams()
            copied.previousResultSize = previousResultSize
            copied.nextResultSize = newNextResultSize
            copied.messageType = messageType
            copied.senderUserIds = senderUserIds?.let { it.toList() }?.let { it.toList() }
            copied.inclusive = inclusive
            copied.reverse = reverse
            copied.messagePayloadFilter = MessagePayloadFilter.copyWithMask(payloadFilter, 15)
            copied.replyType = replyType
            copied.showSubchannelMessagesOnly = showSubchannelMessagesOnly

            // Custom types are assigned only when the resolved values are non-null. Otherwise the
            // copy keeps the defaults of a new MessageListParams.
            val pair = AppUtils.resolvePair(params.customTypes, refinedCustomTypes, params.customType, customType)
            val resolvedCustomTypes = pair.first as Collection<String>?
            val resolvedCustomType = pair.second as String?
            if (resolvedCustomTypes != null) {
                val list = resolvedCustomTypes.toList()
                copied.customTypeList = ArrayList(list)
            }
            if (resolvedCustomType != null) {
                copied.customType = resolvedCustomType
            }
            return copied
        }
    }
}
