/*
 * Callback run against a group channel to merge a freshly fetched chunk into the channel's chunk.
 */
package app.sync

import app.channel.GroupChannel
import app.message3.MessageChunk
import chat.sync2.ChannelManager
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.Ref

internal class MergeChunkCallback(private val newChunk: MessageChunk, private val runAgainRef: Ref.BooleanRef, private val sync: MessageSync): (GroupChannel) -> Unit {
    override fun invoke(groupChannel: GroupChannel) {
        Logger.devWithTag(LogTag.MESSAGE_SYNC, "currentChunk: ${groupChannel.messageChunk}, newMessageChunk: $newChunk")
        // Only when the merge reports success is the flag raised and the sync's channel upserted
        // into the channel manager's cache, so an unmerged chunk leaves the cache untouched.
        if (groupChannel.mergeMessageChunk(newChunk)) {
            runAgainRef.element = true
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "mergedChunk: ${groupChannel.messageChunk}")
            ChannelManager.upsertChannelToCache(sync.channelManager, sync.channel)
        }
    }
}
