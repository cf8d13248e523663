package app.callbacks

import app.channel.BaseChannel
import app.store.CacheStore

/**
 * Database job that stores the channel through upsertCached and returns that call's result.
 */
class CachedChannelUpsert(val channel: BaseChannel) : BaseDataSource.DbJob<CacheStore, Any?> {

    override fun perform(dao: CacheStore): Any? {
        return dao.upsertCached(channel)
    }
}
