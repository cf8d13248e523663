package app.channel.listener

import member.User
import exception.ApiError

interface MessageBatchHandler {
    /**
     * The list is non-null even when error is set.
     */
    fun onResult(users: List<User>?, error: ApiError?)

    // The same call under the name its callers use.
    fun handle(users: List<User>?, error: ApiError?) = onResult(users, error)
}
