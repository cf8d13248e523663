package app.channel.listener

import member.User
import exception.ApiError

interface UserReadHandler {
    /**
     * This has the same signature as UserEventHandler but is a separate type.
     */
    fun onResult(user: User?, error: ApiError?)

    // The same call under the name its callers use.
    fun onEvent(user: User?, error: ApiError?) = onResult(user, error)
}
