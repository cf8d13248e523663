package app.callbacks

import app.store.CacheStore
import app.store.Clearable

/**
 * The (url, custom type) pairs of the cached channels of the given custom types. offset is where
 * the result starts (ConnectTask passes 0: all of them).
 */
class LoadChannelUrlsJob(val offset: Int, val customTypes: List<String>) : BaseDataSource.DbJob<CacheStore, List<Pair<String, String?>>> {
    override fun execute(db: Clearable): List<Pair<String, String?>> =
        (db as CacheStore).buildPairs(customTypes).drop(offset)
}
