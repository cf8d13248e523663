/*
 * Pairs a message payload filter with a reply type for change-log requests. The constructor stores
 * the result of copyWithMask with mask 15 rather than the argument itself. The companion copy
 * feeds the current filter back through that same constructor.
 */
package app.params

import app.message2.ReplyType
import app.filter.MessagePayloadFilter

class MessageChangeLogsParams(messagePayloadFilter: MessagePayloadFilter,
                              val replyType: ReplyType) {

    var messagePayloadFilter = MessagePayloadFilter.copyWithMask(messagePayloadFilter, 15)

    companion object {
        internal fun copy(params: MessageChangeLogsParams): MessageChangeLogsParams {
            return MessageChangeLogsParams(
                    params.messagePayloadFilter,
                    params.replyType
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageChangeLogsParams) return false

        // Comparison relies on the filter's own equals, so two instances holding separately built
        // filters are equal only if that equals says so.
        if (messagePayloadFilter != other.messagePayloadFilter) return false
        return replyType == other.replyType
    }

    override fun hashCode(): Int {
        var result = messagePayloadFilter.hashCode()
        result = 31 * result + replyType.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageChangeLogsParams(messagePayloadFilter=$messagePayloadFilter, replyType=$replyType)"
    }

}
