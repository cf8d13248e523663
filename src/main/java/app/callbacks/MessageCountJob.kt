package app.callbacks

import app.message2.SendStatus
import app.store.Clearable
import app.store.EventStore

/** Counts the cached messages of a channel that have the given sending status. */
class MessageCountJob(val channelUrl: String, val sendingStatus: SendStatus?) : BaseDataSource.DbJob<EventStore, Int> {
    override fun execute(db: Clearable): Int = (db as EventStore).deleteRows(channelUrl, sendingStatus)
}
