/*
 * Opens the chat SQLite database once and exposes three stores built over the same writable and
 * readable handles. open and close are synchronized, and a second open only reports completion to
 * the callback. Each store getter throws NullPointerException until open has built the stores.
 */
package app.callbacks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.message3.MessageDaoImpl
import app.rpc.DatabaseListener
import app.store.CacheStore
import app.store.EventStore
import app.store.QueueStore
import app.user.UserDaoImpl
import chat.sync2.BaseChannelDaoImpl
import logging.LogTag
import logging.Logger

internal class ChatDatabase : Database {

    private var opened = false

    private var helper: ChatDatabaseHelper? = null

    private var channelStore: BaseChannelDaoImpl? = null

    private var messageStore: MessageDaoImpl? = null

    private var userStore: UserDaoImpl? = null

    override val daoHelper: CacheStore get() = channelStore!!

    override val daoLegacy: EventStore get() = messageStore!!

    override val statements: QueueStore get() = userStore!!

    @Synchronized
    override fun close() {
        Logger.infoWithTag(LogTag.DB, ">> DB::close()")

        helper?.close()
        opened = false
    }

    override fun isOpen(): Boolean {
        return opened
    }

    @Synchronized
    override fun open(context: Context, callback: DatabaseListener): Database {
        Logger.infoWithTag(LogTag.DB, ">> DB::open(), isOpened: $opened")

        Logger.d(">> SendbirdChat database onStarted")

        if(opened) {
            Logger.infoWithTag(LogTag.DB, "++ database is already opened")
            callback.onDatabaseCompleted()
            return this
        }

        // open database
        val helper = ChatDatabaseHelper(context, callback)
        // Getting the writable handle first makes the helper create or upgrade the file before the
        // stores are built.
        val writable: SQLiteDatabase = helper.writableDatabase
        val readable: SQLiteDatabase = helper.readableDatabase

        channelStore = BaseChannelDaoImpl(writable, readable)
        messageStore = MessageDaoImpl(writable, readable)
        userStore = UserDaoImpl(writable, readable)

        this.helper = helper
        this.opened = true
        // The callback fires only after every store and the open flag are set, so completion code
        // can use the getters.
        callback.onDatabaseCompleted()

        return this
    }
}
