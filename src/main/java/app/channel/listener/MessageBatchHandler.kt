package app.channel.listener

import member.User
import exception.ApiError

interface MessageBatchHandler {
    /**
     * The list is non-null even when error is set.
     */
    fun onResult(users: List<User>, error: ApiError?)
}
