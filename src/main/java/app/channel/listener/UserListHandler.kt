package app.channel.listener

import member.Member
import exception.ApiError

interface UserListHandler {
    /**
     * The list holds Member, not User.
     */
    fun onResult(members: List<Member>?, error: ApiError?)

    // The same call under the name its callers use.
    fun handle(members: List<Member>?, error: ApiError?) = onResult(members, error)
}
