/*
 * Packs one of two listener notifications into a single function object. The constructor used sets
 * kind, and invoke casts its argument to the listener type for that kind, forwards the stored
 * first and second values, and returns Unit.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.ReadStatus
import app.channel.listener.OpenChannelEventListener
import app.channel.listener.ReadyStateHandler
import app.ui.listeners.UiListener

internal class BroadcastAction : Function1<Any?, Any?> {
    val kind: Int
    val first: Any?
    val second: Any?
    constructor(channel: BaseChannel, readStatus: ReadStatus) {
        this.kind = 0
        this.first = channel
        this.second = readStatus
    }

    constructor(listener: UiListener, flag: Boolean, name: String) {
        this.kind = 1
        this.first = listener
        this.second = name
    }

    override fun invoke(value: Any?): Any? {
        // Kind 0 needs first to be a GroupChannel at call time or the cast throws, and it sends
        // the reader's user id as a one-item list. Any other kind passes null as the third
        // argument.
        when (kind) {
            0 -> {
                (value as OpenChannelEventListener).onOpenChannelMetaAdded(
                        first as GroupChannel,
                        listOf((second as ReadStatus).reader.authUser.userId)
                )
                return Unit
            }
            else -> {
                (value as ReadyStateHandler).onReadyStateChanged((first as UiListener), (second as String), null)
                return Unit
            }
        }
    }
}
