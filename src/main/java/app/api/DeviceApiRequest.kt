/*
 * Fills request.PostRequest from the getter methods declared here through default overrides:
 * getUserId gives the current user, getPolicy the sync mode and buildBody the body.
 */
package app.api

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import request.PostRequest

/**
 * A device (push token) registration sent with POST and the body of [buildBody].
 */
interface DeviceApiRequest : PostRequest {
    fun getUserId(): String?
    fun getPayload(): String?
    fun buildBody(): RequestBody
    fun isMultipart(): Boolean
    fun isJsonBody(): Boolean
    fun isIdempotent(): Boolean
    fun isCacheable(): Boolean
    fun isAuthenticated(): Boolean
    fun isRetryable(): Boolean
    fun getFilters(): Set<DedupKey>?
    fun getHeaders(): Map<String, String>
    fun getPolicy(): SyncMode

    override val currentUser: String? get() = getUserId()
    override val isCurrentUserRequired: Boolean get() = isAuthenticated()
    /**
     * Always true for every implementation.
     */
    override val isSessionKeyRequired: Boolean get() = true
    /**
     * Adding getHeaders to an empty map returns a new map with the same entries, so callers do not
     * get the implementation's own map.
     */
    override val customHeader: Map<String, String> get() = emptyMap<String, String>() + getHeaders()
    override fun okHttpType(): SyncMode = getPolicy()
    override fun canRefreshSession(): Boolean = isRetryable()
    override fun body(): RequestBody = buildBody()
}
