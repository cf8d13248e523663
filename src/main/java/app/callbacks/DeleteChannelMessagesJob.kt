package app.callbacks

import app.message2.SendStatus
import app.store.Clearable
import app.store.EventStore

/**
 * Deletes the cached messages of the channels (only those with the given status when one is
 * given); the result is the deleted row count and the bytes of serialized data removed.
 */
class DeleteChannelMessagesJob(val channelUrls: List<String>, val sendingStatus: SendStatus?) : BaseDataSource.DbJob<EventStore, Pair<Int, Long>> {
    override fun execute(db: Clearable): Pair<Int, Long> = (db as EventStore).queryPair(channelUrls, sendingStatus)
}
