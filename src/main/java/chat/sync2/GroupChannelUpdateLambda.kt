/*
 * Applies a member change to the group channel passed as the argument. A super channel refreshes
 * from the event's JSON when that is present; any other channel removes the member. The event's
 * public and discoverable flags overwrite the channel's flags when they are set. If the member is
 * the current user, the channel's own member state is cleared and the channel is deleted from the
 * data source. Otherwise the event channel is upserted to memory and DB. The result of that final
 * call is returned.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.callbacks.StorageType
import member.Member
import member.MemberState

internal class GroupChannelUpdateLambda(
    private val params: ChannelEvent,
    private val member: Member,
    private val manager: ChannelManager,
    private val channel: BaseChannel,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        val groupChannel = arg as GroupChannel

        if (groupChannel.isSuper) {
            val json = params.getJsonData()
            if (json != null) {
                groupChannel.updateFromJson(json, params.timestamp)
            }
        } else {
            groupChannel.removeMember(member)
        }

        if (params.isPublic != null) {
            groupChannel.isPublic = params.isPublic!!
        }
        if (params.isDiscoverable != null) {
            groupChannel.isDiscoverable = params.isDiscoverable!!
        }

        val currentUser = manager.context.currentUser
        // The comparison is by serializer. With no current user, this matches only if the member's
        // serializer is also null.
        val sameUser = currentUser?.authUser?.serializer == member.authUser.serializer

        return if (sameUser) {
            groupChannel.setMyMemberState(MemberState.NONE)
            groupChannel.invitedAt = 0L
            manager.dataSource.deleteChannel(channel.url, groupChannel.isExclusive)
        } else {
            manager.upsertChannel(channel, StorageType.MEMORY_AND_DB)
        }
    }
}
