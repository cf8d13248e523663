package app.channel.listener

import member.User
import exception.ApiError

/**
 * This has the same shape as UserReadHandler but is a separate type, so the two are not
 * interchangeable.
 */
interface UserEventHandler {
    fun onResult(user: User?, error: ApiError?)

    // The same call under the name its callers use.
    fun onEvent(user: User?, error: ApiError?) = onResult(user, error)
}
