/*
 * A sealed set of descriptions of what changed on a channel. The objects carry no data and cover
 * bulk and lifecycle operations. The data classes carry the affected users, messages, metadata or
 * counters. Because the hierarchy is sealed, a `when` over it can be exhaustive without an else
 * branch.
 */
package collection

import app.message2.BaseMessage
import member.RestrictedUser
import member.User

sealed class ChannelEventDetail {
    /**
     * Each payload-free case is a single shared instance, so it can be matched by identity or with
     * `is`.
     */
    object ClearAllDetail : ChannelEventDetail()
    object ResetDetail : ChannelEventDetail()
    object SyncDetail : ChannelEventDetail()
    object RefreshDetail : ChannelEventDetail()
    object ConnectDetail : ChannelEventDetail()
    object DisconnectDetail : ChannelEventDetail()
    object PauseDetail : ChannelEventDetail()
    object ResumeDetail : ChannelEventDetail()
    object FlushDetail : ChannelEventDetail()
    object CompactDetail : ChannelEventDetail()
    object PruneDetail : ChannelEventDetail()
    object RebuildDetail : ChannelEventDetail()
    object VerifyDetail : ChannelEventDetail()
    object ChannelChangedDetail : ChannelEventDetail()
    /**
     * Read and unread events carry only user id strings, not User objects.
     */
    data class OnUserMarkedRead(val userIds: List<String>) : ChannelEventDetail()
    data class OnUserMarkedUnread(val userIds: List<String>) : ChannelEventDetail()
    data class OnMentionReceived(val message: BaseMessage) : ChannelEventDetail()
    /**
     * Mute and ban events carry a RestrictedUser, while the matching unmute and unban events carry
     * a plain User.
     */
    data class OnUserMuted(val restrictedUser: RestrictedUser) : ChannelEventDetail()
    data class OnUserUnmuted(val user: User) : ChannelEventDetail()
    data class OnUserBanned(val restrictedUser: RestrictedUser) : ChannelEventDetail()
    data class OnUserUnbanned(val user: User) : ChannelEventDetail()
    /**
     * Created and updated events carry key-to-value maps, but deletions carry only the removed
     * keys.
     */
    data class OnMetaDataCreated(val metaDataMap: Map<String, String>) : ChannelEventDetail()
    data class OnMetaDataUpdated(val metaDataMap: Map<String, String>) : ChannelEventDetail()
    data class OnMetaDataDeleted(val keys: List<String>) : ChannelEventDetail()
    data class OnMetaCountersCreated(val metaCounterMap: Map<String, Int>) : ChannelEventDetail()
    data class OnMetaCountersUpdated(val metaCounterMap: Map<String, Int>) : ChannelEventDetail()
    data class OnMetaCountersDeleted(val keys: List<String>) : ChannelEventDetail()
    /**
     * The inviter is nullable, so an invitation can arrive without one; it may name several
     * invitees, while a decline names exactly one.
     */
    data class OnUserReceivedInvitation(val inviter: User?, val invitees: List<User>) :
        ChannelEventDetail()

    data class OnUserDeclinedInvitation(val inviter: User?, val invitee: User) :
        ChannelEventDetail()

    data class OnUserJoined(val user: User) : ChannelEventDetail()
    data class OnUserLeft(val user: User) : ChannelEventDetail()
}
