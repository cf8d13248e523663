package app.channel.listener

import member.User
import exception.ApiError

interface UserReadHandler {
    /**
     * This has the same signature as UserEventHandler but is a separate type.
     */
    fun onResult(user: User, error: ApiError?)
}
