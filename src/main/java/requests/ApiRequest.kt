/*
 * Adapts a statistics-batch POST to the base request by delegating each member to a getter; it
 * never names a current user and always asks for a session key.
 */
package requests

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import request.PostRequest

/**
 * A batch of statistics sent with POST and the body of [buildBody].
 */
interface ApiRequest : PostRequest {
    fun getContentType(): String?
    fun isRetryable(): Boolean
    fun requiresAuth(): Boolean
    fun isEnabled(): Boolean
    fun getTags(): MutableSet<DedupKey>?
    fun getHeaders(): Map<String, String>
    fun getTag(): String?
    fun getPriority(): SyncMode
    fun shouldCache(): Boolean
    fun isDebug(): Boolean
    fun isBatched(): Boolean
    fun buildBody(): RequestBody

    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = requiresAuth()
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getPriority()
    override fun canRefreshSession(): Boolean = isRetryable()
    /**
     * Each call builds the RequestBody again through buildBody(), and the return type narrows
     * PostRequest's nullable body to non-null.
     */
    override fun body(): RequestBody = buildBody()
}
