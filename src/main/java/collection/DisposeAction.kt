/*
 * Callable that calls onCollectionCleared on whichever channel collection handler it is given.
 */
package collection

import app.channel.listener.ChannelCollectionHandler

internal object DisposeAction : Function1<ChannelCollectionHandler<*, *, *>, Unit> {
    override fun invoke(it: ChannelCollectionHandler<*, *, *>) {
        it.onCollectionCleared()
    }
}
