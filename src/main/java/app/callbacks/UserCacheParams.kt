package app.callbacks

import app.channel.BaseChannel
import member.User

/**
 * A user as seen in a channel event at [updatedAt]: the user cache keeps the newest one per user id.
 */
data class UserCacheParams(val channel: BaseChannel, val user: User, val updatedAt: Long) {
    companion object {
        /** The same channel and time with another user object. */
        @JvmStatic
        fun copyWithUser(params: UserCacheParams, user: User): UserCacheParams = params.copy(user = user)
    }
}
