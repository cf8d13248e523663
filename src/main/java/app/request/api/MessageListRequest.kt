/*
 * Builds the message list fetch for an open or group channel, picking the endpoint by
 * isOpenChannel. Every query parameter comes from a BaseMessageListParams plus the anchor
 * timestamp, parent id and check flags. The SyncMode passed in is returned by getSyncMode and also
 * decides needsSession: a BACK_SYNC request reports that no session is needed. Single values come
 * from queryParams, which is rebuilt on each read. Custom types and sender ids go through
 * getMultiValueParams, and the wildcard custom type is used only when the refined list is empty.
 */
package app.request.api

import api.SyncMode
import app.channel.MessageFilterType
import app.provider.putIfNotNull
import endpoint.ApiEndpoint
import app.message2.ReplyType
import app.params.BaseMessageListParams
import app.params.ChannelMessageListParams
import app.params.MessageListParams
import app.request.ParamsApiRequest
import app.result.LoopBound
import app.runtime.AppUtils
import app.util.urlEncode

internal class MessageListRequest(
    private val isOpenChannel: Boolean,
    channelUrl: String,
    val parentMessageId: Long,
    val messageTimestamp: LoopBound.Value<Long>?,
    val params: BaseMessageListParams,
    val source: MessageSyncSource,
    val shouldSkipCache: Boolean = true,
    val isContinuous: Boolean = false,
    val hasNext: Boolean = false,
    private val okHttpType: SyncMode = SyncMode.DEFAULT
) : ParamsApiRequest {

    override val url: String = if (isOpenChannel) {
        String.format(
            ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES.publicUrl(),
            channelUrl.urlEncode()
        )
    } else {
        String.format(
            ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES.publicUrl(),
            channelUrl.urlEncode()
        )
    }

    /**
     * False only for SyncMode.BACK_SYNC. This feeds needsSession directly.
     */
    private val isNotBackSync: Boolean = okHttpType != SyncMode.BACK_SYNC

    override fun getUserToken(): String? = null
    override fun needsSession(): Boolean = isNotBackSync
    override fun isAuthRequired(): Boolean = true
    /**
     * Follows the constructor argument, which defaults to true.
     */
    override fun isCacheDisabled(): Boolean = shouldSkipCache
    override fun isMultipart(): Boolean = false
    override fun getHeaders(): Map<String, String> = emptyMap()
    override fun getContentType(): String? = null
    override fun isUserScoped(): Boolean = false
    override fun isRetryable(): Boolean = true
    override fun getDedupKeys(): kotlin.collections.Set<api.DedupKey>? = null
    override fun getSyncMode(): SyncMode = okHttpType

    override val queryParams: Map<String, String> get() {
        val queryParams = LinkedHashMap<String, String>()
        queryParams["is_sdk"] = "true"

        // A zero or negative id counts as no parent and is left out.
        if (parentMessageId > 0) {
            queryParams["parent_message_id"] = parentMessageId.toString()
        }

        val msgTimestamp = messageTimestamp
        // Null means there is no anchor, so message_ts is omitted. Otherwise the wrapped value is
        // sent.
        if (msgTimestamp != null) {
            queryParams["message_ts"] = msgTimestamp.value.toString()
        }

        val p = params
        queryParams["prev_limit"] = p.previousResultSize.toString()
        queryParams["next_limit"] = p.nextResultSize.toString()
        queryParams["reverse"] = p.reverse.toString()
        // True when inclusive is set or when both directions are requested. For example, prev 10,
        // next 10 with inclusive false gives true, while prev 0, next 10 gives false.
        queryParams["include"] = (p.inclusive || (p.previousResultSize > 0 && p.nextResultSize > 0)).toString()

        // ALL yields null, which is handed to putIfNotNull. Any other filter sends its own value.
        val msgType = when (p.messageType) {
            MessageFilterType.ALL -> null
            else -> p.messageType.value
        }
        queryParams.putIfNotNull("message_type", msgType)

        // The wildcard is sent only when refinedCustomTypes is empty. A non-empty list goes
        // through getMultiValueParams instead.
        if (p.refinedCustomTypes.isEmpty()) {
            queryParams["custom_types"] = "*"
        }

        AppUtils.addFilterParams(queryParams, p.messagePayloadFilter)
        queryParams["include_poll_details"] = "true"

        // The reply type depends on the concrete params class. MessageListParams supplies its own
        // and may add the subchannel flag for open channels. ChannelMessageListParams always asks
        // for ALL. Any other subtype sends no include_reply_type.
        when (p) {
            is MessageListParams -> {
                queryParams["include_reply_type"] = p.replyType.value
                if (p.showSubchannelMessagesOnly && isOpenChannel) {
                    queryParams["show_subchannel_messages_only"] = "true"
                }
            }
            is ChannelMessageListParams -> {
                queryParams["include_reply_type"] = ReplyType.ALL.value
            }
        }

        // Both check flags are added only when true.
        if (isContinuous) {
            queryParams["checking_continuous_messages"] = isContinuous.toString()
        }
        if (hasNext) {
            queryParams["checking_has_next"] = hasNext.toString()
        }

        // Always sent, as the string value of the MessageSyncSource given at construction.
        queryParams["sdk_source"] = source.value

        return queryParams
    }

    override fun getMultiValueParams(): Map<String, Collection<String>> {
        val multiValueParams = mutableMapOf<String, Collection<String>>()
        val p = params

        val customTypes = p.refinedCustomTypes
        // Sender ids are turned into a set, which drops duplicates. For example, [a, b, a] goes
        // out as a and b.
        val senderIds = p.senderUserIds?.toSet()

        if (customTypes.isNotEmpty()) {
            multiValueParams["custom_types"] = customTypes
        }
        if (!senderIds.isNullOrEmpty()) {
            multiValueParams["sender_ids"] = senderIds
        }

        return multiValueParams
    }
}
