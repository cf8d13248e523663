/*
 * Queries the change logs of the current user's group channels. The user id is placed in the path,
 * and the options are sent as query parameters. `queryParams` and `multiQueryParams` are getters
 * that read `changeLogsParams` and the mutable `isExplicitRequest` each time they are accessed.
 * Changing that flag after construction therefore still affects the next read. The sync point
 * picks between a token cursor and a timestamp cursor.
 */
package app.request.api

import api.DedupKey
import api.SyncMode
import app.params.GroupChannelChangeLogsParams
import endpoint.ApiEndpoint
import app.provider.putIfNotNull
import app.util.urlEncode
import app.util.joinEncoded
import request.ChangeLogsRequest
import app.result.LoopBound

internal class MyGroupChannelChangeLogsRequest(
    private val syncPoint: LoopBound<String, Long>?,
    private val changeLogsParams: GroupChannelChangeLogsParams,
    override val userId: String?,
    override val okHttpType: SyncMode,
) : ChangeLogsRequest {

    override val url: String =
        String.format(ApiEndpoint.USERS_USERID_MYGROUPCHANNELS_CHANGELOGS.publicUrl(), userId?.let { urlEncode(it) })
    /**
     * Back-sync requests are not cacheable. Every other sync mode is.
     */
    override val isCacheable: Boolean = okHttpType != SyncMode.BACK_SYNC
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false

    override val queryParams: Map<String, String>
        get() {
            // A `Token` sync point writes `token`, skipped if its value is null. A `Timestamp`
            // writes `change_ts` as a decimal string. A null sync point writes neither.
            return hashMapOf<String, String>().also { params ->
                when (val sp = syncPoint) {
                    is LoopBound.Token -> params.putIfNotNull("token", sp.value)
                    is LoopBound.Timestamp -> params["change_ts"] = sp.value.toString()
                    else -> {}
                }
                // Member, read-receipt, delivery-receipt and conversation details are always
                // requested. Only the flags below vary with `changeLogsParams`.
                params["show_member"] = "true"
                params["show_read_receipt"] = "true"
                params["show_delivery_receipt"] = "true"
                // The Boolean options are rendered as "true" or "false", so these keys are always
                // present.
                params["show_empty"] = changeLogsParams.includeEmpty.toString()
                params["show_frozen"] = changeLogsParams.includeFrozen.toString()
                params["include_chat_notification"] = changeLogsParams.includeChatNotification.toString()
                params["show_conversation"] = "true"
                // The desk and AI-agent filters are sent as their enum `value` strings.
                params["desk_channel_filter"] = changeLogsParams.deskChannelFilter.value
                params["ai_agent_channel_filter"] = changeLogsParams.aiAgentChannelFilter.value
                // The key is sent only while the flag is true. Setting it to false omits
                // `is_explicit_request` entirely.
                if (isExplicitRequest) {
                    params["is_explicit_request"] = "true"
                }
            }
        }

    override val multiQueryParams: Map<String, Collection<String>>
        get() {
            return hashMapOf<String, Collection<String>>().also { params ->
                if (!changeLogsParams.customTypes.isNullOrEmpty()) {
                    // Custom types are sent as a multi-valued parameter, and only when the list is
                    // non-null and non-empty.
                    params["custom_types"] = changeLogsParams.customTypes
                }
            }
        }
    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = true
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null

    /**
     * Starts as true and is read by the `queryParams` getter on each access.
     */
    internal var isExplicitRequest: Boolean = true
}
