/*
 * Adapts a channel-operator POST to the base request: getRequestId() fills currentUser,
 * getCacheType() gives the sync mode, and toJson() gives the body.
 */
package requests

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import request.PostRequest

/**
 * A channel operator request sent with POST and the body of [toJson].
 */
interface PostRequest : PostRequest {
    fun toJson(): RequestBody
    fun getRequestId(): String?
    fun isCacheable(): Boolean
    fun isAuthRequired(): Boolean
    fun isPaged(): Boolean
    fun isGroupScoped(): Boolean
    fun getHeaders(): Map<String, String>
    fun getBodyString(): String?
    fun isJsonBody(): Boolean
    fun isRetryable(): Boolean
    fun getRequiredScopes(): Set<DedupKey>?
    fun getCacheType(): SyncMode

    override val currentUser: String? get() = getRequestId()
    override val isCurrentUserRequired: Boolean get() = isAuthRequired()
    /**
     * The session key is always required here, whatever isAuthRequired() returns; that flag only
     * drives isCurrentUserRequired.
     */
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getCacheType()
    override fun canRefreshSession(): Boolean = isRetryable()
    override fun body(): RequestBody = toJson()
}
