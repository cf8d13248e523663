package app.db

import app.callbacks.BaseDataSource
import app.message2.ThreadInfoUpdateEvent
import app.store.Clearable
import app.store.EventStore

/** Applies a thread info event to the stored parent message, and stores the message again. */
internal class ThreadInfoUpdateBlock(
    private val channelUrl: String,
    private val event: ThreadInfoUpdateEvent,
) : BaseDataSource.DbJob<EventStore, Unit> {
    override fun execute(db: Clearable) {
        val store = db as EventStore
        val message = store.findEvent(event.messageId, false, channelUrl) ?: return
        if (message.updateThreadInfo(event)) {
            store.insertEvent(channelUrl, message)
        }
    }
}
