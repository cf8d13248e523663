/*
 * Maps the implementer's plain properties onto the base request members by direct delegation, one
 * getter per member, and sends no multi-value query parameters.
 */
package request

import api.SyncMode

/**
 * The emoji categories read with GET.
 */
interface EmojiCategoryRequest : GetRequest {
    val localPath: String?
    val isEnabled: Boolean
    val isSecure: Boolean
    val isPreloaded: Boolean
    val isDebug: Boolean
    val headers: Map<String, String>?
    val body: String?
    val isRetryable: Boolean
    val isCompressed: Boolean
    val allowedTypes: Set<String>?
    val extraHeaders: Map<String, String>
    val okHttpType: SyncMode

    override val currentUser: String? get() = localPath
    override val isCurrentUserRequired: Boolean get() = isEnabled
    override val isSessionKeyRequired: Boolean get() = isSecure
    /**
     * When both maps hold a key, the value from headers wins, because Map plus keeps the
     * right-hand entry; a null headers map leaves extraHeaders as they are.
     */
    override val customHeader: Map<String, String> get() = extraHeaders + (headers ?: emptyMap())
    override val isLazy: Boolean get() = isDebug
    override fun okHttpType(): SyncMode = okHttpType
    override fun canRefreshSession(): Boolean = isPreloaded
    override val multiQueryParams: Map<String, Collection<String>> get() = emptyMap()
}
