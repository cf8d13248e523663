/*
 * Turns the properties of a message-creating POST into the base request members; each override
 * returns its matching property, and the body comes from toRequestBody.
 */
package request

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody

/**
 * A message (user, file, form answer, feedback) created with POST and the body of [toRequestBody].
 */
interface MessageCreateRequest : PostRequest {
    val userId: String?
    val isCacheable: Boolean
    val requiresSession: Boolean
    val isRetryable: Boolean
    val isMultipart: Boolean
    val headers: Map<String, String>
    val body: String?
    val hasJsonBody: Boolean
    val requiresAuth: Boolean
    val dedupKeys: Set<DedupKey>?
    val okHttpType: SyncMode

    override val currentUser: String? get() = userId
    override val isCurrentUserRequired: Boolean get() = requiresAuth
    override val isSessionKeyRequired: Boolean get() = requiresSession
    override val customHeader: Map<String, String> get() = headers
    override fun okHttpType(): SyncMode = okHttpType
    override fun canRefreshSession(): Boolean = isRetryable

    fun toRequestBody(): RequestBody
    /**
     * This narrows PostRequest's nullable body to non-null, and every call goes through
     * toRequestBody() again, so the implementer decides whether a new body is built each time.
     */
    override fun body(): RequestBody = toRequestBody()
}
