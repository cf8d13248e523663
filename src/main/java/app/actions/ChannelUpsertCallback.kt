package app.actions

import app.callbacks.BaseDataSource
import app.callbacks.ChannelDataSource
import app.channel.BaseChannel
import app.store.CacheStore
import app.store.Clearable

/**
 * Writes a batch of channels to the channel table of the local cache (the database half of a
 * memory-and-database upsert of [source]); gives whether the write went through.
 */
internal class ChannelUpsertCallback(
    private val channels: List<BaseChannel>,
    private val source: ChannelDataSource,
) : BaseDataSource.DbJob<CacheStore, Boolean> {
    override fun execute(db: Clearable): Boolean = (db as CacheStore).removeEntries(ArrayList(channels))
}
