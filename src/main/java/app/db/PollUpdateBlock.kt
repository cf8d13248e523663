package app.db

import app.callbacks.BaseDataSource
import app.store.Clearable
import app.store.EventStore
import poll.PollUpdateEvent

/** Applies a poll update event to the stored poll message of the channel. Kind 1 is the only use. */
internal class PollUpdateBlock(
    private val kind: Int,
    private val channelUrl: String,
    private val event: PollUpdateEvent,
) : BaseDataSource.DbJob<EventStore, Unit> {
    override fun execute(db: Clearable) {
        (db as EventStore).applyPollUpdate(channelUrl, event)
    }
}
