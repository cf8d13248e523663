package app.store

import android.database.sqlite.SQLiteDatabase
import app.store.Clearable
import kotlinx.coroutines.CompletableDeferred as CompletableResult
import kotlinx.coroutines.sync.Mutex as Lock

abstract class DatabaseTask : Clearable {
    var connectionManager: Any? = null
    val messageManager: Any?

    constructor(db: SQLiteDatabase, messageManager: SQLiteDatabase) {
        this.connectionManager = db
        this.messageManager = messageManager
    }

    /** The database a DAO writes through, and the one it reads from (the two of the first constructor). */
    val connection: SQLiteDatabase get() = connectionManager as SQLiteDatabase
    val target: SQLiteDatabase get() = messageManager as SQLiteDatabase
    val database: SQLiteDatabase get() = connection

    /** The work that runTransaction runs once; a DAO built on the two databases has none of its own. */
    open suspend fun executeTransaction() {}

    open suspend fun runTransaction() {
        // isDone is checked once without the lock for a fast exit, then again under it, so
        // concurrent callers run executeTransaction at most once.
        if ((messageManager as CompletableResult<*>).isCompleted) {
            return
        } else {
            val dbMutex = connectionManager as Lock
            dbMutex.lock(null)

            try {
                if (!messageManager.isCompleted) {
                    // If this throws, complete is skipped and the lock is still released, so a
                    // later call runs the transaction again.
                    executeTransaction()
                    @Suppress("UNCHECKED_CAST")
                    (messageManager as CompletableResult<Unit>).complete(Unit)
                }
            } finally {
                dbMutex.unlock(null)
            }
        }
    }

    constructor(type: Int) {
        // Only type 2 creates the lock and the completion holder that runTransaction casts to.
        when (type) {
            2 -> {
                connectionManager = kotlinx.coroutines.sync.Mutex()
                messageManager = CompletableResult<Unit>()
            }
            else -> {
                messageManager = ArrayList<Any>()
            }
        }
    }
}
