/*
 * Handle to the local database: open takes a listener and returns a handle, isOpen gates every
 * BaseDataSource job, and three stores are exposed.
 */
package app.callbacks

import android.content.Context
import app.rpc.DatabaseListener
import app.store.CacheStore
import app.store.EventStore
import app.store.QueueStore

interface Database {
    fun open(context: Context, callback: DatabaseListener): Database
    fun isOpen(): Boolean
    fun close()
    val statements: QueueStore
    val daoHelper: CacheStore
    val daoLegacy: EventStore
}
