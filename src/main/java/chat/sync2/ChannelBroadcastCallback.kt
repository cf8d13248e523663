/*
 * Packs several unrelated listener callbacks into one one-argument function. The callback is
 * chosen by an integer kind fixed at construction, together with a single payload. Each call casts
 * its argument to the listener type for that kind and the payload to the matching data type, so a
 * mismatched pair fails with ClassCastException. Most kinds return Unit, while kind 2 returns a
 * new FileStorage.
 */
package chat.sync2

import app.callbacks.UpsertResult
import callback.CompletionHandler
import app.channel.GroupChannel
import app.channel.OpenChannel
import app.result.ChannelResult
import files.FileStoreFactory
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.OpenChannelEventListener
import listener.SessionEventListener
import app.channel.listener.ThreadEventListener
import app.channel.listener.ThreadListHandler
import app.message3.MessageSyncManager
import message.MessageSyncer
import storage.FileStorage
import sync.MessageSync
import kotlin.jvm.internal.Ref
import java.io.File

class ChannelBroadcastCallback(private val kind: Int, private val payload: Any?) : Function1<Any?, Any?> {

    /**
     * Fixes kind 5 and keeps only the error reference; the sync manager and message sync arguments
     * are not stored.
     */
    constructor(syncManager: MessageSyncManager, messageSync: MessageSync, errorRef: Ref.ObjectRef<*>) : this(5, errorRef)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val listener = p1 as ThreadEventListener
                val channel = payload as OpenChannel
                Unit
            }
            1 -> {
                val listener: BaseChannelEventListener = p1 as OpenChannelEventListener
                listener.onChannelEntered(payload as GroupChannel)
                Unit
            }
            2 -> {
                val file = p1 as File
                FileStorage((payload as FileStoreFactory).create(), file)
            }
            3 -> {
                val listener = p1 as SessionEventListener
                (payload as CompletionHandler).onComplete()
                Unit
            }
            4 -> {
                val listener = p1 as InternalChannelEventListener
                // Forwards each upsert result in list order, one call per item; an empty list
                // makes no call.
                for (item in (payload as List<UpsertResult>)) {
                    listener.onUpserted(item)
                }
                Unit
            }
            5 -> {
                val listener = p1 as MessageSyncer.SyncListener
                val error = (payload as Ref.ObjectRef<*>).element as Exception?
                listener.onFailure()
                Unit
            }
            else -> {
                // Any kind outside 0 to 5 ends here and reports the channel error with a null
                // result.
                val handler = p1 as ThreadListHandler
                handler.onResult(null, (payload as ChannelResult.ChannelError).error)
                Unit
            }
        }
    }
}
