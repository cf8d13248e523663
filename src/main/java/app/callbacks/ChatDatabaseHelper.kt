/*
 * Creates and migrates the chat cache database file at schema version 4009. A new file gets the
 * channel, message and user tables from onCreate. An older version goes through onUpgrade:
 * anything below 4005 drops and recreates the channel and message tables and stops there, while
 * later versions run each remaining step in ascending order. Every open first passes through
 * onConfigure, which keeps write-ahead logging off. The migration start is announced to the
 * listener's owner before any schema change.
 */
package app.callbacks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cache.runOnAppThread
import app.channel.ChannelType
import app.chat.InitResultHandler
import app.prefs.LocalCachePrefs
import app.rpc.DatabaseListener
import database.execAll
import logging.LogTag
import logging.Logger

/**
 * Uses the application context of whatever context is passed, so the helper holds the app-level
 * context. SQLiteOpenHelper compares the stored version with 4009 to choose between onCreate and
 * onUpgrade.
 */
@Suppress("DEPRECATION")
internal class ChatDatabaseHelper(context: Context, private val callbacks: DatabaseListener)
    : SQLiteOpenHelper(context.applicationContext, "sendbird_master.db", null, 4009) {

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        Logger.infoWithTag(LogTag.DB, ">> SendbirdDataBaseHelper::onConfigure()")

        // onConfigure runs before onCreate, onUpgrade and onOpen on every open, so the journal
        // mode is set before any schema work.
        db.disableWriteAheadLogging()
    }

    /**
     * Runs only for a file with no stored version. Channels are keyed by channel_url and users by
     * user_id. Messages are keyed by the triple channel_url, message_id and request_id, so two
     * rows in one channel may share a message_id when their request_id differs. IF NOT EXISTS
     * leaves any existing table untouched.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Logger.infoWithTag(LogTag.DB, ">> SendbirdDataBaseHelper::onCreate()")
        Logger.d(">> SendbirdChat database onCreate")

        // Create channel table
        db.execSQL("CREATE TABLE IF NOT EXISTS sendbird_channel_table (" +
                "channel_url TEXT PRIMARY KEY, " +
                "created_at INTEGER, " +
                "channel_type TEXT, " +
                "has_last_message INTEGER DEFAULT 0, " +
                "is_frozen INTEGER DEFAULT 0, " +
                "is_super INTEGER DEFAULT 0, " +
                "is_broadcast INTEGER DEFAULT 0, " +
                "is_exclusive INTEGER DEFAULT 0, " +
                "is_public INTEGER DEFAULT 0, " +
                "custom_type TEXT, " +
                "member_count INTEGER, " +
                "member_state TEXT, " +
                "channel_name TEXT, " +
                "last_message_ts INTEGER, " +
                "synced_range_oldest INTEGER, " +
                "synced_range_latest INTEGER, " +
                "synced_range_prev_done INTEGER DEFAULT 0, " +
                "serialized_data BLOB)")

        // Create message table
        db.execSQL("CREATE TABLE IF NOT EXISTS sendbird_message_table (" +
                "channel_url TEXT, " +
                "channel_type TEXT, " +
                "message_id INTEGER, " +
                "message TEXT, " + // added in database version 4009
                "request_id INTEGER, " +
                "created_at INTEGER NOT NULL, " +
                "updated_at INTEGER DEFAULT 0, " +
                "sending_status TEXT DEFAULT 'none', " +
                "custom_type TEXT, " +
                "sender_user_id TEXT, " +
                "message_type TEXT, " +
                "notification_message_status TEXT DEFAULT 'NONE', " +
                "parent_message_id INTEGER DEFAULT 0, " +
                "is_reply_to_channel INTEGER DEFAULT 0, " +
                "poll_id INTEGER DEFAULT 0, " +
                "serialized_data BLOB, " +
                "auto_resend_registered INTEGER DEFAULT 0, " +
                "previous_message_id INTEGER DEFAULT 0, " +
                "PRIMARY KEY (channel_url, message_id, request_id))")

        // Create user table
        db.execSQL("CREATE TABLE IF NOT EXISTS sendbird_user_table (" +
                "user_id TEXT PRIMARY KEY, " +
                "user_nickname TEXT, " +
                "user_plain_profile_url TEXT, " +
                "user_require_auth BOOLEAN DEFAULT FALSE, " +
                "user_hash INTEGER, " +
                "user_updated_at INTEGER DEFAULT 0, " +
                "serialized_data BLOB)")
    }

    /**
     * Runs after any create or upgrade on each open, and only logs.
     */
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        Logger.infoWithTag(LogTag.DB, ">> SendbirdDataBaseHelper::onOpen()")
        Logger.d(">> SendbirdChat database has been opened")
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 4009 and runs it in one
     * transaction, so a thrown error rolls back every step and leaves the old version recorded.
     * The steps are cumulative: from 4006, for example, the 4007, 4008 and 4009 steps run in that
     * order.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Logger.infoWithTag(LogTag.DB, ">> SendbirdDataBaseHelper::onUpgrade oldVersion=$oldVersion, newVersion=$newVersion")
        Logger.d(">> onUpgrade, oldVersion=$oldVersion, newVersion=$newVersion")

        // handler must be an InitResultHandler, or this cast throws. The migration start is posted
        // before any schema change.
        runOnAppThread(callbacks.owner as InitResultHandler) { it.onMigrationStarted() }

        // Drop the previous tables and recreate them
        if (oldVersion < 4005) {
            // Below 4005 the channel and message tables are replaced with the current schema,
            // which already has every column that later steps add. The return below skips those
            // steps, since adding a column that already exists fails. For example, upgrading from
            // 4003 ends here and never reaches the 4006 block.
            db.execAll("DROP TABLE IF EXISTS sendbird_channel_table",
                "CREATE TABLE IF NOT EXISTS sendbird_channel_table (" +
                    "channel_url TEXT PRIMARY KEY, " +
                    "created_at INTEGER, " +
                    "channel_type TEXT, " +
                    "has_last_message INTEGER DEFAULT 0, " +
                    "is_frozen INTEGER DEFAULT 0, " +
                    "is_super INTEGER DEFAULT 0, " +
                    "is_broadcast INTEGER DEFAULT 0, " +
                    "is_exclusive INTEGER DEFAULT 0, " +
                    "is_public INTEGER DEFAULT 0, " +
                    "custom_type TEXT, " +
                    "member_count INTEGER, " +
                    "member_state TEXT, " +
                    "channel_name TEXT, " +
                    "last_message_ts INTEGER, " +
                    "synced_range_oldest INTEGER, " +
                    "synced_range_latest INTEGER, " +
                    "synced_range_prev_done INTEGER DEFAULT 0, " +
                    "serialized_data BLOB)",
                "DROP TABLE IF EXISTS sendbird_message_table;",
                "CREATE TABLE IF NOT EXISTS sendbird_message_table (" +
                        "channel_url TEXT, " +
                        "channel_type TEXT, " +
                        "message_id INTEGER, " +
                        "message TEXT, " +
                        "request_id INTEGER, " +
                        "created_at INTEGER NOT NULL, " +
                        "updated_at INTEGER DEFAULT 0, " +
                        "sending_status TEXT DEFAULT 'none', " +
                        "custom_type TEXT, " +
                        "sender_user_id TEXT, " +
                        "message_type TEXT, " +
                        "notification_message_status TEXT DEFAULT 'NONE', " +
                        "parent_message_id INTEGER DEFAULT 0, " +
                        "is_reply_to_channel INTEGER DEFAULT 0, " +
                        "poll_id INTEGER DEFAULT 0, " +
                        "serialized_data BLOB, " +
                        "auto_resend_registered INTEGER DEFAULT 0, " +
                        "previous_message_id INTEGER DEFAULT 0, " +
                        "PRIMARY KEY (channel_url, message_id, request_id))")

            // Sync tokens kept in preferences are cleared along with the dropped tables.
            LocalCachePrefs.clearSyncTokens()
            LocalCachePrefs.clearSyncTokens()
            // The user table is created only if it is missing, so an existing user table and its
            // rows survive this path.
            db.execSQL("CREATE TABLE IF NOT EXISTS sendbird_user_table (" +
                    "user_id TEXT PRIMARY KEY, " +
                    "user_nickname TEXT, " +
                    "user_plain_profile_url TEXT, " +
                    "user_require_auth BOOLEAN DEFAULT FALSE, " +
                    "user_hash INTEGER, " +
                    "user_updated_at INTEGER DEFAULT 0, " +
                    "serialized_data BLOB)")
            db.execSQL("UPDATE sendbird_channel_table SET synced_range_oldest = NULL, synced_range_latest = NULL, synced_range_prev_done = 0")
            return
        }

        if (oldVersion < 4006) {
            // Existing rows take the default 'NONE' for the new status column.
            db.execSQL("ALTER TABLE sendbird_message_table ADD notification_message_status TEXT DEFAULT 'NONE'")

            // delete messages from feed channel because they won't be used
            db.delete("sendbird_message_table", "channel_type = '${ChannelType.FEED.value}'", null)
        }

        // From any version before 4007, the user table is created if missing, and every channel's
        // synced range is reset to null with its previous-sync flag cleared.
        if (oldVersion < 4007) {
            db.execSQL("CREATE TABLE IF NOT EXISTS sendbird_user_table (" +
                    "user_id TEXT PRIMARY KEY, " +
                    "user_nickname TEXT, " +
                    "user_plain_profile_url TEXT, " +
                    "user_require_auth BOOLEAN DEFAULT FALSE, " +
                    "user_hash INTEGER, " +
                    "user_updated_at INTEGER DEFAULT 0, " +
                    "serialized_data BLOB)")

            db.execSQL("UPDATE sendbird_channel_table SET synced_range_oldest = NULL, synced_range_latest = NULL, synced_range_prev_done = 0")
        }

        if (oldVersion < 4008) {
            // A channel without a last message is ordered by its created_at, in milliseconds like
            // the message timestamps.
            db.execSQL("UPDATE sendbird_channel_table SET last_message_ts = created_at WHERE has_last_message = 0")
        }

        // Existing rows get NULL for message and 0 for previous_message_id, matching what onCreate
        // gives new rows.
        if (oldVersion < 4009) {
            db.execSQL("ALTER TABLE sendbird_message_table ADD message TEXT DEFAULT NULL")
            db.execSQL("ALTER TABLE sendbird_message_table ADD previous_message_id INTEGER DEFAULT 0")
        }
    }
}
