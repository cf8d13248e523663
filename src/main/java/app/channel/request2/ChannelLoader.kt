/*
 * Loads one page of a group channel's members per call. load builds a GroupChannelMembersRequest
 * from the channel URL, stored cursor, limit and filters, then sends it through
 * client.core.api.fetchMembers with a MemberListCallback that is handed this loader. Replies that
 * need no request go through runOnAppThread using the fixed callback objects: an in-progress
 * ApiError, or an empty list once hasMore is false.
 */
package app.channel.request2

import app.cache.runOnAppThread
import app.callbacks.MemberListCallback
import app.channel.listener.UserListHandler
import app.connect.CacheSessionState
import app.params.MemberListQueryParams
import app.request3.GroupChannelMembersRequest
import exception.ApiError

class ChannelLoader(private val client: CacheSessionState, private val channelUrl: String, params: MemberListQueryParams) {

    /**
     * This is checked before hasMore, so while a query is outstanding every load reports
     * in-progress even if no pages remain.
     */
    private var requested = false
    private var cursor = ""
    private var hasMore = true
    private val sortOrder = params.locale
    private val operatorFilter = params.orderType
    private val muteFilter = params.messageListParams
    private val messageFilter = params.customTypeFilter
    private val userId = params.nicknameStartsWith
    private val limit = params.limit

    @Synchronized
    fun load(handler: UserListHandler) {
        when {
            requested -> runOnAppThread(handler, LoadingErrorCallback)
            !hasMore -> runOnAppThread(handler, EmptyLoadCallback)
            else -> {
                // Set before sending, so a call arriving mid-fetch takes the in-progress branch.
                this.requested = true
                val request = GroupChannelMembersRequest(
                    channelUrl,
                    this.cursor,
                    limit,
                    this.operatorFilter,
                    this.muteFilter,
                    this.sortOrder,
                    this.messageFilter,
                    this.userId
                )
                client.core.api.fetchMembers(request, MemberListCallback(8, this, handler))
            }
        }
    }

    object LoadingErrorCallback : (UserListHandler) -> Unit {
        override fun invoke(it: UserListHandler) {
            it.onResult(null, ApiError("Query in progress.", 800170))
        }
    }

    object EmptyLoadCallback : (UserListHandler) -> Unit {
        override fun invoke(it: UserListHandler) {
            it.onResult(emptyList(), null)
        }
    }

    enum class MemberOrder(val value: String) {
        MEMBER_NICKNAME_ALPHABETICAL("member_nickname_alphabetical"),
        OPERATOR_THEN_MEMBER_ALPHABETICAL("operator_then_member_alphabetical");
    }
}
