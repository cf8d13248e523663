package app.query

import app.callbacks.BaseDataSource
import app.store.CacheStore
import app.store.Clearable

/** Whether the local cache has the channel of [channelUrl]. Kind 1 is the only use. */
internal class ChannelExistsQuery(
    private val kind: Int,
    private val channelUrl: String,
) : BaseDataSource.DbJob<CacheStore, Boolean> {
    override fun execute(db: Clearable): Boolean = (db as CacheStore).get(channelUrl) != null
}
