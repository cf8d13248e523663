package cache

import app.callbacks.BaseDataSource
import app.store.Clearable
import app.store.EventStore

/** Empties the message table of the local cache. */
internal class ClearMessagesOperation : BaseDataSource.DbJob<EventStore, Unit> {
    override fun execute(db: Clearable) {
        db.clear()
    }
}
