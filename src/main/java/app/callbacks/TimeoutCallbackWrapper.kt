package app.callbacks

import app.executor.TimeoutScheduler
import collection.BaseCollection

/** Passes a collection's timeout on to its callback, unless the collection has been disposed meanwhile. */
internal class TimeoutCallbackWrapper(
    private val collection: BaseCollection,
    private val callback: TimeoutScheduler.Callback,
) : TimeoutScheduler.Callback {
    override fun onTimeout() {
        if (collection.isDisposed()) return
        callback.onTimeout()
    }
}
