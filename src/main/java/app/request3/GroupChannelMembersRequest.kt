/*
 * Describes one paged request for the members of a single group channel. The constructor takes the
 * filters, and the URL is built once from the encoded channel URL. getParams turns each filter
 * into a string query parameter. The other overrides return fixed values: no user, headers, body,
 * multi-value parameters or dedup tags, a session is required, caching is on and retry is off.
 */
package app.request3

import api.DedupKey
import api.SyncMode
import app.api.ApiRequest
import app.channel.request2.ChannelLoader.MemberOrder
import app.channel.request2.MuteFilter
import app.channel.request2.OperatorFilter
import app.provider.putIfNotNull
import endpoint.ApiEndpoint
import channel.query.InvitationFilter
import app.util.urlEncode

internal class GroupChannelMembersRequest(
    channelUrl: String,
    private val token: String?,
    private val limit: Int,
    private val operatorFilter: OperatorFilter,
    private val mutedMemberFilter: MuteFilter,
    private val order: MemberOrder,
    private val memberState: InvitationFilter,
    private val nicknameStartswith: String?,
) : ApiRequest {

    /**
     * Evaluated once when the object is built: the URL-encoded channel URL is put into the
     * endpoint template by String.format.
     */
    override val url: String = ApiEndpoint.GROUPCHANNELS_CHANNELURL_MEMBERS.publicUrl()
        .format(
            channelUrl.urlEncode()
        )

    override fun getUserId(): String? {
        return null
    }

    override fun isCacheable(): Boolean = true

    override fun requiresSession(): Boolean {
        return true
    }

    override fun isPublicApi(): Boolean {
        return true
    }

    override fun isEnvelope(): Boolean {
        return false
    }

    override fun isRetryable(): Boolean {
        return false
    }

    override fun isCacheEnabled(): Boolean {
        return true
    }

    override fun getHeaders(): Map<String, String> {
        return emptyMap()
    }

    override fun getBody(): String? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun getParams(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            // the token is put as it is, even when it is null
            (this as MutableMap<String, String?>).put("token", token)
            put("limit", "$limit")
            put("order", order.value)
            put("operator_filter", operatorFilter.value)
            put(
                "muted_member_filter", when (mutedMemberFilter) {
                    MuteFilter.ALL -> "all"
                    MuteFilter.MUTED -> "muted"
                    MuteFilter.UNMUTED -> "unmuted"
                }
            )
            put("member_state_filter", memberState.value)
            putIfNotNull("nickname_startswith", nicknameStartswith)

            // These three flags are sent as "true" on every call, whatever the constructor
            // received.
            put("show_read_receipt", "true")
            put("show_delivery_receipt", "true")
            put("show_member_is_muted", "true")
        }
    }

    override fun getMultiValueParams(): Map<String, Collection<String>> {
        return emptyMap()
    }

    override fun getRequestTags(): Set<DedupKey>? {
        return null
    }

    override fun getRequestType(): SyncMode {
        return SyncMode.DEFAULT
    }
}
