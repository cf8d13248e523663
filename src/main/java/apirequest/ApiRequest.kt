/*
 * Fills request.ApiRequest from the properties declared here through default overrides: ownerId
 * becomes the current user, isRetryable the session refresh permission and buildRequest the body.
 */
package apirequest

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import request.ApiRequest

/**
 * A group channel change (update, leave, read) sent with PUT and the body of [buildRequest].
 */
interface ApiRequest : ApiRequest {
    val isSendable: Boolean
    val isRetryable: Boolean
    val ownerId: String?
    val isCacheable: Boolean
    val isSynced: Boolean
    val syncMode: SyncMode
    val dedupKeys: Set<DedupKey>?
    val requiresAuth: Boolean
    val requiresConnection: Boolean
    val headers: Map<String, String>
    val contentType: String?
    fun buildRequest(): RequestBody

    override val currentUser: String? get() = ownerId
    override val isCurrentUserRequired: Boolean get() = requiresAuth
    /**
     * The session key requirement follows requiresConnection, not requiresAuth, which drives
     * isCurrentUserRequired instead.
     */
    override val isSessionKeyRequired: Boolean get() = requiresConnection
    override val customHeader: Map<String, String> get() = headers
    /**
     * The sync mode is passed through unchanged as the OkHttp type.
     */
    override fun okHttpType(): SyncMode = syncMode
    override fun canRefreshSession(): Boolean = isRetryable
    override fun body(): RequestBody = buildRequest()
}
