package request

import api.SyncMode

/**
 * A REST call of the chat client. ApiClientImpl sends it with the HTTP method of its subtype:
 * [GetRequest] GET, [PostRequest] POST, [ApiRequest] PUT, [PatchRequest] PATCH, [DeleteRequest]
 * DELETE.
 */
sealed interface BaseRequest {
    /** The path under the API host, e.g. "/v3/group_channels/ch1". */
    val url: String

    /** The id of the user the call is made for, or null. */
    val currentUser: String?

    /** The call is refused before it is sent when this is true and [currentUser] is null. */
    val isCurrentUserRequired: Boolean

    /** The Session-Key header is sent. */
    val isSessionKeyRequired: Boolean

    /** Headers added to the call. */
    val customHeader: Map<String, String>

    /** The call waits for the connection instead of failing at once. */
    val isLazy: Boolean get() = false

    /** Which OkHttp client sends the call. */
    fun okHttpType(): SyncMode

    /** A session refresh and one retry are tried when the call fails with an expired session. */
    fun canRefreshSession(): Boolean = true

    /** Calls with the same key within the dedup interval share one response; null sends every call. */
    fun dedupKey(): String? = null

    /** A new call is made even when one with the same [dedupKey] is under way. */
    fun skipApiDedup(): Boolean = false
}
