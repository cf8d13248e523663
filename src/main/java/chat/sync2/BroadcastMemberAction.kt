/*
 * Forwards the stored channel, cast to GroupChannel, together with one user and the user list to
 * an OpenChannelEventListener's user-list callback.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.OpenChannelEventListener
import member.User

class BroadcastMemberAction(val channel: BaseChannel, val member: User, val members: ArrayList<User>) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        (value as OpenChannelEventListener).onOpenChannelUserListChanged(channel as GroupChannel, member, members)
        return Unit
    }
}
