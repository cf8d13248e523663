/*
 * Applies a batch of message change logs to a cached message list and prunes route sets, using one
 * untyped subscribers value whose meaning depends on the constructor used. removeRoute treats that
 * value as a route set, and applyChangeLogs treats it as a query view model. Each call must match
 * how the instance was built, or its cast throws ClassCastException. applyChangeLogs drops deleted
 * ids from the cache, keeps only added and updated messages that match the query's params, merges
 * them, and notifies the query when anything changed.
 */
package chat.sync

import app.collections.QueryViewModel
import logging.Logger as AppLogger
import app.message2.BaseMessage
import app.network.ConnectionRoute
import app.params.MessageListParams
import app.storage.MessageCache
import app.tasks.TaskScheduler
import java.util.LinkedHashSet

class ChangeLogApplier {

    /** Route set, connection pool or query view model, depending on how this instance was created. */
    @JvmField
    val subscribers: Any?

    constructor(subscribers: Any?) {
        this.subscribers = subscribers
    }

    /**
     * Kind 3 builds an idle connection pool on the shared scheduler. Every other value, including
     * negatives, builds an empty insertion-ordered route set.
     */
    constructor(kind: Int) {
        subscribers = when (kind) {
            3 -> IdleConnectionPool(TaskScheduler.shared)
            else -> LinkedHashSet<ConnectionRoute>()
        }
    }

    /**
     * Locks on this instance. Removing a route that is not in the set does nothing.
     */
    @Synchronized
    fun removeRoute(route: ConnectionRoute) {
        (this.subscribers as LinkedHashSet<ConnectionRoute>).remove(route)
    }

    fun applyChangeLogs(
        messages: ArrayList<BaseMessage>,
        updatedMessages: ArrayList<BaseMessage>,
        deletedMessageIds: ArrayList<Long>
    ) {
        val query = this.subscribers as QueryViewModel
        val params: MessageListParams = query.messageListParams
        val cache: MessageCache = query.messageCache
        // Deletions run before the merge. Ids with no cached message are skipped quietly.
        for (id in deletedMessageIds) {
            val msg = cache.getMessage(id)
            if (msg != null) {
                cache.removeMessage(msg)
            }
        }
        // Added messages that fail params.matches are dropped and never reach the cache.
        val filtered = ArrayList<BaseMessage>()
        for (m in messages) {
            if (params.matches(m)) {
                filtered.add(m)
            }
        }
        val filteredUpdates = ArrayList<BaseMessage>()
        for (m in updatedMessages) {
            if (params.matches(m)) {
                filteredUpdates.add(m)
            }
        }
        AppLogger.dev(
            "++ channel message change logs result >> deleted message size : %s, current message size : %s, added message size : %s",
            deletedMessageIds.size, cache.messages.size, filtered.size
        )
        AppLogger.dev("++ updated Message size : %s", filteredUpdates.size)
        // Runs even when the filtered update list is empty. Additions are only attempted when at
        // least one survived the filter.
        cache.updateMessages(filteredUpdates)
        if (filtered.count() > 0) {
            cache.addMessages(filtered)
        }
        AppLogger.dev("++ merged message size : %s", cache.messages.size)
        // Deleted ids are counted before any cache check, so the query can be notified without a
        // visible change. For example, one deleted id that was never cached and no matching adds
        // or updates still gives true.
        val changed = filtered.count() > 0 || filteredUpdates.count() > 0 || deletedMessageIds.count() > 0
        AppLogger.d("++ changeLogs updated : %s", changed)
        if (changed) {
            query.notifyChanged()
        }
    }
}
