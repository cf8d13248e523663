/*
 * Fills request.GetRequest from the getter-style methods declared here through default overrides,
 * including both query maps: getParams feeds queryParams and getMultiValueParams feeds
 * multiQueryParams.
 */
package app.api

import api.DedupKey
import api.SyncMode
import request.GetRequest

/**
 * A channel list or member list request sent with GET.
 */
interface ApiRequest : GetRequest {
    fun getUserId(): String?
    fun isCacheable(): Boolean
    fun requiresSession(): Boolean
    fun isPublicApi(): Boolean
    fun isEnvelope(): Boolean
    fun isRetryable(): Boolean
    fun isCacheEnabled(): Boolean
    fun getHeaders(): Map<String, String>
    fun getBody(): String?
    fun getParams(): Map<String, String>
    fun getMultiValueParams(): Map<String, Collection<String>>
    fun getRequestType(): SyncMode
    fun getRequestTags(): Set<DedupKey>?

    override val currentUser: String? get() = getUserId()
    /**
     * Always true, whatever getUserId or the flags return.
     */
    override val isCurrentUserRequired: Boolean get() = true
    /**
     * Unlike the current-user requirement, the session key requirement can vary per request
     * through requiresSession.
     */
    override val isSessionKeyRequired: Boolean get() = requiresSession()
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getRequestType()
    /**
     * A retryable request may refresh the session.
     */
    override fun canRefreshSession(): Boolean = isRetryable()
    override val queryParams: Map<String, String>? get() = getParams()
    override val multiQueryParams: Map<String, Collection<String>> get() = getMultiValueParams()
}
