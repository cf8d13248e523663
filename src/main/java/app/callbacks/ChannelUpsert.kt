package app.callbacks

import app.channel.BaseChannel
import app.store.CacheStore
import app.store.Clearable

/**
 * Database job that stores the channel through sizeOf (the channel upsert of BaseChannelDaoImpl) and returns that call's result.
 */
class ChannelUpsert(val channel: BaseChannel) : BaseDataSource.DbJob<CacheStore, Any?> {

    override fun execute(db: Clearable): Any? {
        val dao = db as CacheStore
        return dao.sizeOf(channel)
    }
}
