package chat.sync2

import app.channel.GroupChannel
import app.command.UserUpdatedCommand
import member.User

/**
 * Carries the current user's updated profile into the channel's member entry for that user.
 * Returns whether the member changed. kind 0 is the only use.
 */
internal class UserUpdatedApplier(val kind: Int, private val command: UserUpdatedCommand) : (GroupChannel) -> Boolean {
    override fun invoke(channel: GroupChannel): Boolean {
        val updated = command.updatedCurrentUser
        val member = channel.getMember(updated.userId) ?: return false
        return member.updateProperties(User(updated))
    }
}
