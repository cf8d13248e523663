package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import member.Member
import member.MemberState

/**
 * An invited user declined: the user leaves the channel's members, the current user's own state
 * goes back to NONE, and the channel is saved.
 */
internal class DeclineInviteApplier(
    private val event: ChannelStateInfo,
    private val invitee: Member,
    private val manager: ChannelManager,
    private val target: BaseChannel,
) : (GroupChannel) -> Unit {
    override fun invoke(channel: GroupChannel) {
        if (!channel.isEphemeral) {
            channel.removeMember(invitee)
        }
        if (invitee.authUser.userId == manager.context.getCurrentUserId()) {
            channel.memberState = MemberState.NONE
            channel.invitedAt = 0L
        }
        manager.upsertChannel(target)
    }
}
