/*
 * Multi-role task whose input and param slots are cast per method: an object constructor that
 * delegates to an InstanceCreator, a database job chosen by kind, and a future resolver. kind 0
 * removes cached channels that support messages, and any other kind applies a poll update to an
 * event store. The resolver stores its completer in an AtomicReference supplied by the caller.
 */
package app.callbacks

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.channel.BaseChannel as Channel
import com.google.gson.InstanceCreator
import com.google.gson.internal.ObjectConstructor
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicReference
import poll.PollUpdateEvent
import app.store.CacheStore
import app.store.Clearable
import app.store.EventStore

class MultiActionTask(val kind: Int, val input: Any?, val param: Any?):
    BaseDataSource.DbJob<Clearable, Any>, ObjectConstructor<Any?>, CallbackToFutureAdapter.Resolver<Any?> {

    override fun construct(): Any? {
        // param is the Type the creator is asked to instantiate.
        return (input as InstanceCreator<*>).createInstance(param as Type)
    }

    override fun execute(store: Clearable): Any? {
        when (kind) {
            0 -> {
                val channels: ArrayList<Channel> = input as ArrayList<Channel>
                val dataSource = param as ChannelDataSource
                // The local-cache flag is read for each channel inside the filter. While the
                // cache is off, nothing passes, so removeEntries receives an empty list.
                return (store as CacheStore).removeEntries(ArrayList(channels.filter { m ->
                    m.supportsMessages() && dataSource.connectionManager.localCacheEnabled.get()
                }))
            }
            else -> {
                val channelUrl = input as String
                val el = param as PollUpdateEvent
                (store as EventStore).applyPollUpdate(channelUrl, el)
                // Unit is returned because the job's result type is non-null.
                return Unit
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val statusFuture = input as AtomicReference<CallbackToFutureAdapter.Completer<Any?>>
        val debugTag = param as String
        // The completer is stored before the tag is built; for example, debugTag "torch" yields
        // "torch-status".
        return completer.also { statusFuture.set(it) }.let { "${debugTag}-status" }
    }
}
