/*
 * Adapts the plain accessor methods declared here to the members of request.ApiRequest through
 * default overrides, so an implementation writes only these methods and the inherited properties
 * and calls follow from them.
 */
package api.request

import api.DedupKey
import api.SyncMode
import request.ApiRequest

/**
 * A user setting (profile, push preference) sent with PUT and the body of body().
 */
interface ApiRequest : ApiRequest {
    fun userId(): String?
    fun requiresAuth(): Boolean
    fun retryable(): Boolean
    fun cacheable(): Boolean
    fun isEncrypted(): Boolean
    fun headers(): Map<String, String>
    fun sessionKey(): String?
    fun sendImmediately(): Boolean
    fun persistent(): Boolean
    fun dedupKeys(): Set<DedupKey>?
    fun syncMode(): SyncMode

    override val currentUser: String? get() = userId()
    override val isCurrentUserRequired: Boolean get() = requiresAuth()
    /**
     * Always true for every implementation, since it reads none of the methods.
     */
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = headers()
    /**
     * Inverted: a request that sends immediately is not lazy.
     */
    override val isLazy: Boolean get() = !sendImmediately()
    override fun okHttpType(): SyncMode = syncMode()
    override fun canRefreshSession(): Boolean = retryable()
}
