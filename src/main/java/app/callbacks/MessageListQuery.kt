/*
 * A database job that casts the store to EventStore and returns its findEvent result for the given
 * scope, user flag and channel URL.
 */
package app.callbacks

import app.store.Clearable
import app.store.EventStore

class MessageListQuery(val scope: Long, val user: Boolean, val channelUrl: String) : BaseDataSource.DbJob<EventStore, Any?> {
    override fun execute(dao: Clearable): Any? {
        val cacheStore = dao as EventStore
        return cacheStore.findEvent(scope, user, channelUrl)
    }
}
