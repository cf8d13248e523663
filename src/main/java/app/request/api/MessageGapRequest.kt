/*
 * Builds a parameterized request to the group channel message gap endpoint. It combines list
 * filters from MessageListParams with the previous and next timestamp windows and cached counts
 * from GapCheckParams. The URL uses only the channel URL from gapParams. Everything else goes
 * either into queryParams as single values or into getMultiValueParams as repeated keys. Custom
 * types are split between the two: an empty list becomes the wildcard in queryParams, and a
 * non-empty one is sent only as multi-values.
 */
package app.request.api

import api.SyncMode
import app.params.GapCheckParams
import app.params.MessageListParams
import app.runtime.AppUtils
import app.channel.ChannelType
import endpoint.ApiEndpoint
import app.request.ParamsApiRequest
import java.net.URLEncoder

internal class MessageGapRequest(
    val messageListParams: MessageListParams,
    val gapParams: GapCheckParams,
    val isContinuous: Boolean,
    private val token: String?
) : ParamsApiRequest {

    /**
     * java.net.URLEncoder form-encodes with UTF-8, so a space becomes '+'.
     */
    override val url: String = String.format(
        ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_GAP.publicUrl(),
        URLEncoder.encode(gapParams.channelUrl, "UTF-8")
    )

    /**
     * The caller-supplied token is returned here, and the request is marked user scoped.
     */
    override fun getUserToken(): String? = token
    override fun needsSession(): Boolean = true
    override fun isAuthRequired(): Boolean = true
    override fun isCacheDisabled(): Boolean = true
    override fun isMultipart(): Boolean = false
    override fun getHeaders(): Map<String, String> = emptyMap()
    override fun getContentType(): String? = null
    override fun isUserScoped(): Boolean = true
    override fun isRetryable(): Boolean = true
    override fun getDedupKeys(): kotlin.collections.Set<api.DedupKey>? = null
    override fun getSyncMode(): SyncMode = SyncMode.DEFAULT

    /**
     * Rebuilt on every read. LinkedHashMap keeps the keys in the order they are added here.
     */
    override val queryParams: Map<String, String> get() {
        val queryParams = LinkedHashMap<String, String>()
        val params = messageListParams

        AppUtils.addFilterParams(queryParams, params.messagePayloadFilter)
        queryParams["include_poll_details"] = "true"
        queryParams["message_type"] = params.messageType.value
        queryParams["reverse"] = params.reverse.toString()

        // The subchannel flag is sent only for open channels. For any other channel type the key
        // is absent.
        if (gapParams.channelType == ChannelType.OPEN) {
            queryParams["show_subchannel_messages_only"] = params.showSubchannelMessagesOnly.toString()
        }

        val customTypes = params.customTypes
        // With null or empty custom types the wildcard "*" is sent. Otherwise the key is left out
        // here and the list goes out through getMultiValueParams.
        if (customTypes.isNullOrEmpty()) {
            queryParams["custom_types"] = "*"
        }

        queryParams["include_reply_type"] = params.replyType.value
        // Both windows are sent as plain numbers. For example, prevStartTs 1000, prevEndTs 2000
        // and prevCount 5 give prev_start_ts=1000, prev_end_ts=2000 and prev_cache_count=5.
        queryParams["prev_start_ts"] = gapParams.prevStartTs.toString()
        queryParams["prev_end_ts"] = gapParams.prevEndTs.toString()
        queryParams["prev_cache_count"] = gapParams.prevCount.toString()
        queryParams["next_start_ts"] = gapParams.nextStartTs.toString()
        queryParams["next_end_ts"] = gapParams.nextEndTs.toString()
        queryParams["next_cache_count"] = gapParams.nextCount.toString()

        // Added only when true, so its value is always the string "true".
        if (isContinuous) {
            queryParams["checking_continuous_messages"] = isContinuous.toString()
        }

        return queryParams
    }

    /**
     * A key is added only for a non-null, non-empty list. An empty map means there are no repeated
     * parameters.
     */
    override fun getMultiValueParams(): Map<String, Collection<String>> {
        val multiValueParams = mutableMapOf<String, Collection<String>>()
        val params = messageListParams

        val senderUserIds = params.senderUserIds
        if (!senderUserIds.isNullOrEmpty()) {
            multiValueParams["sender_user_id"] = senderUserIds
        }

        val customTypes = params.customTypes
        if (!customTypes.isNullOrEmpty()) {
            multiValueParams["custom_types"] = customTypes
        }

        return multiValueParams
    }
}
