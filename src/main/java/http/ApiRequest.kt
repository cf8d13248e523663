/*
 * Maps a group channel request's own flags onto PostRequest: isLoggedIn becomes the session-key
 * need and requiresCurrentUser the current-user need, with no current user and no custom headers;
 * body() calls buildBody.
 */
package http

import api.SyncMode
import okhttp3.RequestBody
import request.PostRequest

/**
 * A group channel request sent with POST and the body of [buildBody].
 */
interface ApiRequest : PostRequest {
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

    fun buildBody(): RequestBody
    override fun body(): RequestBody = buildBody()
}
