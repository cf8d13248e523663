/*
 * Database job that stores the poll list from second under the channel URL from first and returns
 * Unit.
 */
package app.callbacks

import app.store.Clearable
import app.store.EventStore
import poll.Poll

class SurfaceCaptureTask(val first: Any?, val second: Any?):
    BaseDataSource.DbJob<EventStore, Unit> {

    override fun execute(store: Clearable): Unit {
        val channelUrl = first as String
        @Suppress("UNCHECKED_CAST")
        val polls = second as List<Poll>
        (store as EventStore).storeAll(channelUrl, polls)
        return Unit
    }
}
