package app.db

import app.callbacks.BaseDataSource
import app.store.Clearable
import app.store.EventStore
import poll.PollVoteEvent

/** Applies a poll vote event to the stored poll message of the channel. Kind 0 is the only use. */
internal class PollVoteBlock(
    private val kind: Int,
    private val channelUrl: String,
    private val event: PollVoteEvent,
) : BaseDataSource.DbJob<EventStore, Unit> {
    override fun execute(db: Clearable) {
        (db as EventStore).addObserver(channelUrl, event)
    }
}
