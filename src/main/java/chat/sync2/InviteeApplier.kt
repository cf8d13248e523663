package chat.sync2

import app.channel.GroupChannel
import member.Member
import member.MemberState

/**
 * Adds an invited user to a (non-ephemeral) group channel as an INVITED member, unless the user is
 * already there as a member; the current user's own member state becomes INVITED unless already
 * joined. Returns the member now in the channel for that user (the new one, or the invitee as
 * given for an ephemeral channel).
 */
internal class InviteeApplier(
    private val invitee: Member,
    private val manager: ChannelManager,
    private val event: ChannelStateInfo,
) : (GroupChannel) -> Member? {
    override fun invoke(channel: GroupChannel): Member? {
        val userId = invitee.authUser.userId
        if (userId == manager.context.getCurrentUserId() && channel.memberState != MemberState.JOINED) {
            channel.memberState = MemberState.INVITED
            channel.invitedAt = event.ts
        }
        if (channel.isEphemeral) return invitee
        val existing = channel.getMember(userId)
        if (existing != null && existing.state == MemberState.JOINED) return existing
        invitee.state = MemberState.INVITED
        channel.addMember(invitee, event.ts)
        return invitee
    }
}
