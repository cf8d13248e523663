/*
 * Callback returning a nullable list of RestrictedUser, or an ApiError.
 */
package app.channel.listener

import member.RestrictedUser
import exception.ApiError

interface TypingListHandler {
    fun onResult(users: List<RestrictedUser>?, error: ApiError?)
}
