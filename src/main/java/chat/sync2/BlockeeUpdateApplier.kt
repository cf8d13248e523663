package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import member.User

/**
 * The current user blocked or unblocked [blockee]: the blockee's member entry in the channel takes
 * the new state, and the channel is added to [changedChannels] when it holds that member.
 */
internal class BlockeeUpdateApplier(
    private val blockee: User,
    private val isBlock: Boolean,
    private val changedChannels: LinkedHashSet<BaseChannel>,
    private val item: BaseChannel,
) : (GroupChannel) -> Unit {
    override fun invoke(channel: GroupChannel) {
        val member = channel.getMember(blockee.authUser.userId) ?: return
        member.isBlockedByMe = isBlock
        member.updateProperties(blockee)
        changedChannels.add(item)
    }
}
