/*
 * Queries poll change logs for one open or group channel, using only query parameters. The sync
 * point chooses a token cursor or a timestamp cursor. A fixed page size is appended to every
 * query.
 */
package app.request.api

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import app.provider.putIfNotNull
import app.util.urlEncode
import app.util.joinEncoded
import request.ChangeLogsRequest
import app.result.LoopBound

internal class PollChangeLogsRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    private val syncPoint: LoopBound<String, Long>?,
    override val userId: String?,
) : ChangeLogsRequest {

    override val url: String =
        if (isOpenChannel) {
            String.format(ApiEndpoint.OPENCHANNELS_POLLS_CHANGELOG.publicUrl(), urlEncode(channelUrl))
        } else {
            String.format(ApiEndpoint.GROUPCHANNELS_POLLS_CHANGELOG.publicUrl(), urlEncode(channelUrl))
        }
    /**
     * Always cacheable, unlike the message change-log requests, because the sync mode here is
     * fixed to DEFAULT.
     */
    override val isCacheable: Boolean = true
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false

    override val queryParams: Map<String, String>
        get() = hashMapOf<String, String>().also { params ->
            when (val sp = syncPoint) {
                is LoopBound.Token -> params.putIfNotNull("token", sp.value)
                is LoopBound.Timestamp -> params["change_ts"] = sp.value.toString()
                else -> {}
            }
            // `limit` is declared further down, but this getter runs only after construction has
            // finished. It therefore always reads 100, never an uninitialized 0.
            params["limit"] = limit.toString()
        }

    override val multiQueryParams: Map<String, Collection<String>> = emptyMap()
    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = false
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null
    override val okHttpType: SyncMode = SyncMode.DEFAULT
    /**
     * A fixed page size of 100 is sent with every query.
     */
    private val limit = 100
}
