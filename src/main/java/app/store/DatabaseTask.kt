package app.store

import android.database.sqlite.SQLiteDatabase
import app.json.JsonHelper
import callbacks.Callback
import jobs.CompletableResult
import locks.Lock
import locks.LockFactory

abstract class DatabaseTask : Callback {
    var connectionManager: Any? = null
    val messageManager: Any?

    constructor(db: SQLiteDatabase, messageManager: SQLiteDatabase) {
        this.connectionManager = db
        this.messageManager = messageManager
    }

    abstract suspend fun executeTransaction()

    open suspend fun runTransaction() {
        // isDone is checked once without the lock for a fast exit, then again under it, so
        // concurrent callers run executeTransaction at most once.
        if ((messageManager as CompletableResult).isDone) {
            return
        } else {
            val dbMutex = connectionManager as Lock
            dbMutex.acquire()

            try {
                if (!(messageManager as CompletableResult).isDone) {
                    // If this throws, complete is skipped and the lock is still released, so a
                    // later call runs the transaction again.
                    executeTransaction()
                    (messageManager as CompletableResult).complete(Unit)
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
                connectionManager = LockFactory.create()
                messageManager = JsonHelper.createEmptyHolder()
            }
            else -> {
                messageManager = ArrayList<Any>()
            }
        }
    }
}
