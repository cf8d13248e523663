package connection

import app.message2.BaseMessage
import app.prefs.LocalCachePrefs
import app.result.LoopBound
import app.sync.PollChangeLogsResult
import collection.ChatEventType
import collection.GroupChannelMessageCollection
import exception.ApiError
import logging.Logger

/**
 * The poll change-log callback of a group channel message collection (kind 13, the only kind
 * callers create; target is the collection). Each page that succeeds stores its token as the
 * collection's poll token (in memory and in LocalCachePrefs, an empty token leaves the stored one),
 * puts the updated polls on the cached messages that carry them and takes the deleted polls off,
 * and reports the changed messages as a POLL_CHANGELOG update. A failure is only logged.
 */
internal class ConnectionCallback(private val kind: Int, private val target: Any?) {
    fun onResult(result: LoopBound<PollChangeLogsResult, ApiError>) {
        val collection = target as GroupChannelMessageCollection
        if (result !is LoopBound.Left) {
            Logger.debug("poll changelogs failed: ${(result as? LoopBound.Right)?.value}")
            return
        }
        val changeLogs = result.value
        if (changeLogs.token.isNotEmpty()) {
            collection.pollToken = changeLogs.token
            LocalCachePrefs.putString(collection.pollTokenKey, changeLogs.token)
        }
        val changed = LinkedHashSet<BaseMessage>()
        for (poll in changeLogs.updatedPolls) {
            val message = collection.cachedMessages.findMessageByPollId(poll.id) ?: continue
            message.poll = poll
            changed.add(message)
        }
        for (pollId in changeLogs.deletedPollIds) {
            val message = collection.cachedMessages.findMessageByPollId(pollId) ?: continue
            message.poll = null
            changed.add(message)
        }
        if (changed.isNotEmpty()) {
            collection.onMessagesUpdated(changed.toList(), collection.channel, ChatEventType.POLL_CHANGELOG)
        }
    }
}
