/*
 * Database job that runs an event query on the store for one channel, passing version, list params
 * and the refresh flag through unchanged.
 */
package app.callbacks

import app.channel.BaseChannel as Channel
import app.params.MessageListParams
import app.store.Clearable
import app.store.EventStore

class ChannelFetchTask(val version: Long, val channel: Channel, val params: MessageListParams, val refresh: Boolean): BaseDataSource.DbJob<EventStore, Any?> {

    override fun execute(store: Clearable): Any? {
        return (store as EventStore).queryEvents(version, channel, params, refresh)
    }
}
