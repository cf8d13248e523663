package cache

import app.callbacks.BaseDataSource
import app.store.CacheStore
import app.store.Clearable

/** Empties the channel table of the local cache. */
internal class ClearChannelsOperation : BaseDataSource.DbJob<CacheStore, Unit> {
    override fun execute(db: Clearable) {
        db.clear()
    }
}
