package app.callbacks

import app.store.CacheStore
import app.store.Clearable

/**
 * Resets the cached last message of the channels older than the message purge offset of their
 * custom type ("global" for the rest); see CacheStore.saveAll.
 */
class ResetLastMessageJob(val messagePurgeOffsets: Map<String, Long>) : BaseDataSource.DbJob<CacheStore, Unit> {
    override fun execute(db: Clearable) {
        (db as CacheStore).saveAll(LinkedHashMap(messagePurgeOffsets))
    }
}
