/*
 * Depending on the integer type, this either logs and forwards a user and error to a
 * UserReadHandler, or checks whether a list of message chunks extends a group channel's current
 * chunk and, if so, upserts a channel into the cache. The three constructor values are untyped and
 * are cast differently per branch. For type 0 they are a tag, a User and an ApiError. Otherwise
 * they are a ChunkListEvent, a MessageSyncRunner2 and a BaseChannel, and param must be a
 * GroupChannel. A mismatched type and argument set fails at the cast.
 */
package app.chat

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.MessageChunkEndComparator
import app.channel.MessageChunkStartComparator
import app.channel.listener.UserReadHandler
import app.message3.MessageSyncRunner2
import app.sync.ChunkListEvent
import chat.sync2.ChannelManager
import logging.Logger
import member.User
import exception.ApiError

class ChannelCacheFilterHandler(private val message: Any?, private val user: Any?, private val error: Any?, private val type: Int) :
    (Any) -> Unit {
    override fun invoke(param: Any) {
        // Only 0 selects the handler branch; every other value falls through to the chunk branch.
        when (type) {
            0 -> {
                val handler = param as UserReadHandler
                val tag = message as String?
                val user = user as User?
                val error = error as ApiError?
                "[$tag] handler is called $user $error".also(Logger::debug)
                handler.onEvent(user, error)
            }
            else -> {
                val groupChannel = param as GroupChannel
                var updated = false
                val chunks = (message as ChunkListEvent).chunks
                val useLocalCaching = groupChannel.sdkContext.useLocalCache
                "useLocalCaching: ${useLocalCaching.get()}, isMessageCacheSupported: ${groupChannel.isMessageCacheSupported()}, chunkList : $chunks".also(Logger::debug)

                if (useLocalCaching.get() && groupChannel.isMessageCacheSupported()) {
                    // With no current chunk the bounds become Long.MAX_VALUE and 0, so nearly
                    // every chunk is a candidate. For example, an existing chunk 100..200 makes a
                    // chunk 50..150 a start candidate and 150..250 an end candidate.
                    val nextStartTS = groupChannel.messageChunk?.startTs ?: Long.MAX_VALUE
                    val nextEndTS = groupChannel.messageChunk?.endTs ?: 0L
                    val hasStartTSs = chunks.filter { chunk -> chunk.startTs < nextStartTS }
                        .sortedWith(MessageChunkStartComparator())
                    // Sorting does not change the count; only whether any candidate is connected
                    // matters.
                    val hasEndTSs = chunks
                        .filter { chunk ->
                            chunk.endTs > nextEndTS
                        }
                        .sortedWith(MessageChunkEndComparator())
                        .count { chunk ->
                            groupChannel.connectedToExistedChunk(chunk)
                        } > 0
                    val containsNextStartTS = hasStartTSs.count { chunk ->
                        groupChannel.connectedToExistedChunk(chunk)
                    } > 0
                    // Since updated starts false, this is true exactly when either side has a
                    // connected candidate.
                    updated = updated || hasEndTSs || containsNextStartTS
                }
                // Update local cache only when chunk is connected to nextStart/Endpoint.
                if (updated) {
                    // The channel cached here is the one given to the constructor, not the param
                    // cast to groupChannel.
                    ChannelManager.upsertChannelToCache((user as MessageSyncRunner2).channelManager, error as BaseChannel)
                }
            }
        }
    }
}
