package app.db

import app.callbacks.BaseDataSource
import app.message2.ReactionEvent
import app.store.Clearable
import app.store.EventStore

/** Applies a reaction event to the stored message it names, and stores the message again. */
internal class ReactionUpdateBlock(
    private val channelUrl: String,
    private val event: ReactionEvent,
) : BaseDataSource.DbJob<EventStore, Unit> {
    override fun execute(db: Clearable) {
        val store = db as EventStore
        val message = store.findEvent(event.messageId, false, channelUrl) ?: return
        if (message.updateReaction(event)) {
            store.insertEvent(channelUrl, message)
        }
    }
}
