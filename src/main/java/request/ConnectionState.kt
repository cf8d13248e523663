/*
 * GET call for application settings. Its own properties are mapped onto those of BaseRequest, and
 * the mappings decide whether the call is refused, waits for the connection or sends Session-Key.
 */
package request

import api.DedupKey
import api.SyncMode

/**
 * The application settings read with GET, from a sync time or token.
 */
interface ConnectionState : GetRequest {
    val requestId: String?
    val channelUrl: String?
    val shouldQueueOnNet: Boolean
    val shouldQueueOnDB: Boolean
    val isMainChannelTask: Boolean
    val shouldInterruptTaskOnError: Boolean
    val returnErrorOnTimeout: Boolean
    val shouldExecuteOnConnected: Boolean
    val executeExclusiveRequest: Set<DedupKey>?
    val customHeaders: Map<String, String>
    val multiValueQueryParams: Map<String, Collection<String>>
    val syncMode: SyncMode
    fun queryParams(): Map<String, String>

    /**
     * requestId becomes the current user.
     */
    override val currentUser: String? get() = requestId
    /**
     * shouldExecuteOnConnected decides whether a null requestId refuses the call before it is
     * sent.
     */
    override val isCurrentUserRequired: Boolean get() = shouldExecuteOnConnected
    /**
     * shouldInterruptTaskOnError controls whether the Session-Key header is sent.
     */
    override val isSessionKeyRequired: Boolean get() = shouldInterruptTaskOnError
    override val customHeader: Map<String, String> get() = customHeaders
    /**
     * When shouldQueueOnNet is true, the call waits for the connection instead of failing at once.
     */
    override val isLazy: Boolean get() = shouldQueueOnNet
    override fun okHttpType(): SyncMode = syncMode
    /**
     * Each read of this property calls queryParams() again.
     */
    override val queryParams: Map<String, String>? get() = queryParams()
    /**
     * Query keys that repeat with several values come from multiValueQueryParams.
     */
    override val multiQueryParams: Map<String, Collection<String>> get() = multiValueQueryParams
}
