/*
 * Does for GET what ApiRequest does for POST: isLoggedIn becomes the session-key need and
 * requiresCurrentUser the current-user need, with no current user, no custom headers and no
 * multi-valued query parameters.
 */
package http

import api.SyncMode
import request.GetRequest

/**
 * A group channel request sent with GET and its [queryParams].
 */
interface QueryRequest : GetRequest {
    val path: String?
    val isLoggedIn: Boolean
    val isMemberOnly: Boolean
    val cacheKey: String?
    val requiresCurrentUser: Boolean

    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = requiresCurrentUser
    override val isSessionKeyRequired: Boolean get() = isLoggedIn
    override val customHeader: Map<String, String> get() = emptyMap()
    override fun okHttpType(): SyncMode = SyncMode.DEFAULT
    override val multiQueryParams: Map<String, Collection<String>> get() = emptyMap()
}
