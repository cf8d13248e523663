/*
 * Database job that fills a MessageDataSource's memory caches from stored messages. Results of
 * findPending are grouped by channel URL into pendingByChannel, and every stored key goes into
 * sentByChannel. Each entry is appended under the lock, and the job returns null, so the caller
 * gets its default.
 */
package app.callbacks

import app.store.Clearable
import app.store.EventStore
import kotlin.concurrent.withLock
import logging.Logger

internal class LoadAllLocalMessages<Dao, R>(
    private val pending: Boolean,
    private val dataSource: MessageDataSource
) : BaseDataSource.DbJob<Dao, R> {
    override fun execute(db: Clearable): R? {
        // A Clearable that is not an EventStore throws ClassCastException here, which runDbJob
        // treats as a failure that clears the cache.
        val dao = db as EventStore

        with(dataSource) {
            dao.findPending(pending).forEach { message ->
                lock.withLock {
                    pendingByChannel.getOrPut(message.channelUrl) { mutableListOf() }.add(message)
                }
            }
            dao.getAllKeys().forEach { key ->
                lock.withLock {
                    sentByChannel.getOrPut(key.channelUrl) { mutableListOf() }.add(key)
                }
            }
        }

        Logger.debug("load all local messages finished()")

        return null
    }
}
