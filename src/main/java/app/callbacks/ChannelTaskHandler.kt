package app.callbacks

import app.store.Clearable
import app.store.EventStore
import poll.PollVoteEvent

/**
 * The database job of the poll votes: owner is the channel URL and payload the vote event, and a
 * wrong type throws a ClassCastException. kind is kept for the callers that pass it.
 */
class ChannelTaskHandler(val kind: Int, val owner: Any, val payload: Any) :
    BaseDataSource.DbJob<EventStore, Unit> {

    /**
     * Applies the poll vote to the stored message of the channel URL.
     */
    override fun execute(db: Clearable): Unit {
        val channelUrl = owner as String
        val vote = payload as PollVoteEvent
        (db as EventStore).addObserver(channelUrl, vote)
    }
}
