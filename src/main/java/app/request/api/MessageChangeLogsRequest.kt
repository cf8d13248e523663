/*
 * Describes a change-log query for the messages of one open or group channel. It has no JSON body;
 * everything is sent as query parameters. The sync point is either a token or a timestamp, and it
 * decides which cursor parameter is sent. Reply-type, payload-filter and poll-detail options are
 * added after the cursor.
 */
package app.request.api

import api.DedupKey
import api.SyncMode
import app.message2.ReplyType
import app.runtime.AppUtils
import endpoint.ApiEndpoint
import app.provider.putIfNotNull
import app.filter.MessagePayloadFilter
import app.util.urlEncode
import app.util.joinEncoded
import request.ChangeLogsRequest
import app.result.LoopBound

internal class MessageChangeLogsRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    private val syncPoint: LoopBound<String, Long>?,
    private val messagePayloadFilter: MessagePayloadFilter,
    private val replyType: ReplyType,
    override val okHttpType: SyncMode,
    override val userId: String?,
) : ChangeLogsRequest {

    override val url: String =
        if (isOpenChannel) {
            String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES_CHANGELOGS.publicUrl(), urlEncode(channelUrl))
        } else {
            String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_CHANGELOGS.publicUrl(), urlEncode(channelUrl))
        }
    /**
     * Back-sync requests are never cacheable. Every other sync mode is.
     */
    override val isCacheable: Boolean = okHttpType != SyncMode.BACK_SYNC
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false

    /**
     * This is a getter, so the map is rebuilt on every read. A `Token` writes `token`, which
     * `putIfNotNull` skips when the value is null. A `Timestamp` of 1234 writes `change_ts` as
     * "1234". A null sync point sends neither cursor.
     */
    override val queryParams: Map<String, String>
        get() = hashMapOf<String, String>().also { params ->
            when (val sp = syncPoint) {
                is LoopBound.Token -> params.putIfNotNull("token", sp.value)
                is LoopBound.Timestamp -> params["change_ts"] = sp.value.toString()
                else -> {}
            }
            params["include_reply_type"] = replyType.value
            // The payload filter's parameters are written into the same map after the cursor and
            // reply type.
            AppUtils.addFilterParams(params, messagePayloadFilter)
            // Poll details are always requested, whatever the filter says.
            params["include_poll_details"] = "true"
        }

    override val multiQueryParams: Map<String, Collection<String>> = emptyMap()
    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = false
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null
}
