package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import member.User

/**
 * [blocker] blocked or unblocked the current user: the blocker's member entry in the channel takes
 * the new state, and the channel is added to [changedChannels] when it holds that member.
 */
internal class BlockerUpdateApplier(
    private val blocker: User,
    private val isBlock: Boolean,
    private val changedChannels: LinkedHashSet<BaseChannel>,
    private val item: BaseChannel,
) : (GroupChannel) -> Unit {
    override fun invoke(channel: GroupChannel) {
        val member = channel.getMember(blocker.authUser.userId) ?: return
        member.isBlockingMe = isBlock
        member.updateProperties(blocker)
        changedChannels.add(item)
    }
}
