/*
 * Turns one change-logs JSON response into the updated messages, the ids of deleted messages, the
 * paging flag and next token, and the newest timestamp seen. Updated messages are mapped against
 * the given channel. The timestamp combines message create and update times with deletion times,
 * so callers can track how far the change logs reach.
 */
package app.sync

import app.connect.CacheSessionState
import app.channel.BaseChannel
import app.json.JsonHelper
import app.message2.BaseMessage
import app.message2.MessageMapper
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import kotlin.math.max

data class MessageChangeLogsResult(
    val updatedMessages: List<BaseMessage>,
    val deletedMessageIds: List<Long>,
    val hasMore: Boolean,
    val token: String,
    val latestUpdatedTs: Long,
) {
    object Parser {
        fun parse(
            context: CacheSessionState,
            channelManager: ChannelManager,
            channel: BaseChannel,
            jsonObject: JsonObject,
        ): MessageChangeLogsResult {

            val updatedMessages = JsonHelper.getObjectListOrEmpty(jsonObject, "updated")
                .mapNotNull {
                    it.toBaseMessage(context, channelManager, channel)
                }

            // Each message counts by its later timestamp, and the fold starts at 0. For messages
            // (created 100, updated 150) and (created 200, updated 0), the result is 200; with no
            // messages it is 0.
            val latestUpdatedTs = updatedMessages.map {
                max(it.createdAt, it.updatedAt)
            }.fold(0L) { acc, value -> max(acc, value) }

            var ts = latestUpdatedTs

            val deletedJsonArray = JsonHelper.getObjectListOrEmpty(jsonObject, "deleted")
            // Deletion times also raise the timestamp, and an entry without `deleted_at` counts as
            // 0, which leaves it unchanged.
            for (deleted in deletedJsonArray) {
                val longTs = JsonHelper.getLongOrNull(deleted, "deleted_at")
                ts = max(ts, longTs ?: 0L)
            }
            // Entries without `message_id` are skipped, so the id list may be shorter than the
            // deleted array.
            val deletedMessageIds = deletedJsonArray.mapNotNull { JsonHelper.getLongOrNull(it, "message_id") }

            val hasMore = JsonHelper.getBooleanOrDefault(jsonObject, "has_more", false)
            // A missing `next` gives an empty token, which MessageChangeLogsSync treats as the end
            // of paging.
            val token = JsonHelper.getStringOrDefault(jsonObject, "next", "")

            return MessageChangeLogsResult(
                updatedMessages = updatedMessages,
                deletedMessageIds = deletedMessageIds,
                hasMore = hasMore,
                token = token,
                latestUpdatedTs = ts,
            )
        }

        private fun JsonObject.toBaseMessage(
            context: CacheSessionState,
            channelManager: ChannelManager,
            channel: BaseChannel,
        ): BaseMessage? {
            return MessageMapper.mapMessage(context, channelManager, this, channel.url, channel.getChannelType())
        }
    }
}
