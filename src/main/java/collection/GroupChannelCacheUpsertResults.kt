/*
 * Bundles the group channels that a cache upsert added, updated and deleted, together with a
 * GroupChannelContext built from the same source and event detail.
 */
package collection

import app.channel.GroupChannel

internal class GroupChannelCacheUpsertResults(
    source: CollectionEventSource,
    eventDetail: ChannelEventDetail,
    val addedChannels: List<GroupChannel>,
    val updatedChannels: List<GroupChannel>,
    var deletedChannels: List<GroupChannel>,
) {

    val cache: GroupChannelContext = GroupChannelContext(source, eventDetail)

    override fun toString(): String {
        // Each channel is printed as a name-to-url pair rather than in full, which keeps log lines
        // short.
        return "GroupChannelCacheUpsertResults(" +
            "addedChannels=${addedChannels.map { it.name to it.url }}, " +
            "updatedChannels=${updatedChannels.map { it.name to it.url }}, " +
            "deletedChannels=${deletedChannels.map { it.name to it.url }})"
    }
}
