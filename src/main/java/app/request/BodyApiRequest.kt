/*
 * Applies the same getter-to-member mapping to PostRequest, so a POST request implementer writes
 * only the get/is methods and inherits the PostRequest members.
 */
package app.request

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import request.PostRequest

/**
 * A request of the message endpoints sent with POST and the body of [getBody].
 */
interface BodyApiRequest : PostRequest {
    fun getBody(): RequestBody
    fun getUserToken(): String?
    fun needsSession(): Boolean
    fun isAuthRequired(): Boolean
    fun isCacheDisabled(): Boolean
    fun isMultipart(): Boolean
    fun getHeaders(): Map<String, String>
    fun getContentType(): String?
    fun isUserScoped(): Boolean
    fun isRetryable(): Boolean
    fun getDedupKeys(): Set<DedupKey>?
    fun getSyncMode(): SyncMode

    /**
     * currentUser, customHeader and body() read getUserToken, getHeaders and getBody on every
     * access, and okHttpType returns getSyncMode unchanged.
     */
    override val currentUser: String? get() = getUserToken()
    override val isCurrentUserRequired: Boolean get() = isUserScoped()
    override val isSessionKeyRequired: Boolean get() = needsSession()
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getSyncMode()
    override fun canRefreshSession(): Boolean = isRetryable()
    override fun body(): RequestBody = getBody()
}
