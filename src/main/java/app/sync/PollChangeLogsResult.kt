/*
 * Parses one page of poll change logs. Updated entries become Poll objects, deleted entries are
 * kept as ids, and the page also carries the next token and the has_more flag. The newest
 * updatedAt among the updated polls is computed once, in the constructor.
 */
package app.sync

import app.chat.poll.RequestQueueHolder
import app.connect.CacheSessionState
import app.json.expectedValueMessage
import app.json.getBooleanOrNull
import app.json.getLongListOrEmpty
import app.json.getObjectListOrEmpty
import app.json.getString
import com.google.gson.JsonObject
import exception.MissingFieldException
import poll.Poll

internal class PollChangeLogsResult(context: CacheSessionState, pollManager: RequestQueueHolder, response: JsonObject) {
    val updatedPolls: ArrayList<Poll>
    val deletedPollIds: List<Long>
    val token: String
    val hasMore: Boolean
    val latestUpdatedTs: Long

    init {
        val updatedPollObjects = response.getObjectListOrEmpty("updated")

        // The list is sized to the number of updated entries, and each entry is built with the
        // session context and the poll manager.
        updatedPolls = ArrayList<Poll>(updatedPollObjects.size).apply {
            updatedPollObjects.forEach { obj ->
                add(Poll.PollFactory.fromJson(context, pollManager, obj))
            }
        }
        deletedPollIds = response.getLongListOrEmpty("deleted")
        token = response.getString("next")
        // When getBooleanOrNull yields null, construction fails with a MissingFieldException.
        hasMore = response.getBooleanOrNull("has_more")
            ?: throw MissingFieldException(response.expectedValueMessage("Boolean", "has_more"))

        // A linear scan keeps the largest updatedAt; for example, polls updated at 5, 9 and 7 give
        // 9.
        var latestUpdatedTs: Long? = null
        if (updatedPolls.isNotEmpty()) {
            val iter = updatedPolls.iterator()
            var maxTs = iter.next().updatedAt
            while (iter.hasNext()) {
                val nextTs = iter.next().updatedAt
                if (maxTs < nextTs) maxTs = nextTs
            }
            latestUpdatedTs = maxTs
        }
        // With no updated polls, the value is 0.
        this.latestUpdatedTs = latestUpdatedTs ?: 0
    }

    override fun toString(): String {
        return "PollChangeLogsResult{" +
                "updatedPolls=" + updatedPolls +
                ", deletedPollIds=" + deletedPollIds +
                ", token='" + token + '\''.toString() +
                ", hasMore=" + hasMore +
                ", latestUpdatedTs=" + latestUpdatedTs +
                '}'.toString()
    }
}
