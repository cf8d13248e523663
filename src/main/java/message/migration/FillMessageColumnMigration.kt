/*
 * Fills the empty message column of stored message rows, at most 100 rows per run. migrate reads
 * rows whose message is NULL, newest first, and parses each row with
 * MessageDaoImpl.parseMessageWithoutUser. It then writes each parsed message's text back to its
 * row inside one transaction. It returns true only when the update step succeeded and fewer than
 * 100 rows were read, so a full batch of 100 always yields false.
 */
package message.migration

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.callbacks.MiscUtils
import app.message2.BaseMessage
import app.message3.MessageDaoImpl
import app.store.DatabaseTask
import java.io.IOException
import logging.LogTag
import logging.Logger

class FillMessageColumnMigration : Migration<DatabaseTask?> {
    @Throws(IOException::class)
    override fun migrate(storeT: DatabaseTask?): Boolean {
        Logger.instance.devWithTag(LogTag.DB, ">> FillMessageColumn::runMigration()")

        // A store that is not a MessageDaoImpl makes the migration return false at once.
        val store = storeT as? MessageDaoImpl
        if (store == null) {
            return false
        }

        val database: SQLiteDatabase = store.connection
        var messagesToUpdate = ArrayList<BaseMessage>()
        val cursor: Cursor? = store.target.rawQuery(
            """
                SELECT * FROM sendbird_message_table
                WHERE message IS NULL
                ORDER BY created_at DESC
                LIMIT 100
            """.trimIndent(), null
        )

        // cursorCount is the number of rows read; if rawQuery returned null, the elvis falls back
        // to MAX_MESSAGES_QUERY, which forces the final result to false.
        val cursorCount = cursor?.use {
            Logger.instance.devWithTag(LogTag.DB, "Cursor count: " + cursor.count)

            // On an empty result isAfterLast is already true, so both the move and the loop are
            // skipped.
            if (!cursor.isAfterLast) {
                cursor.moveToFirst()
            }
            while (!cursor.isAfterLast) {
                // Rows that parse to null are skipped and keep their NULL message.
                val message = MessageDaoImpl.parseMessageWithoutUser(cursor)
                if (message != null) {
                    messagesToUpdate.add(message)
                }

                cursor.moveToNext()
            }
            return@use cursor.count
        } ?: MAX_MESSAGES_QUERY

        Logger.instance.devWithTag(LogTag.DB, "Found " + messagesToUpdate.size + " messages with empty message column")

        // With no parsed messages the transaction is skipped and the step counts as success.
        val success: Boolean =
            messagesToUpdate.takeIf { it.isNotEmpty() }?.let {
                MiscUtils.runInTransaction(database) {
                    messagesToUpdate.forEach {
                        Logger.instance.debugFormat("setting message column to " + it.message)

                        val values = ContentValues()
                        values.put("message", it.message)

                        // Each row is matched by channel_url and message_id, and gets the text
                        // parsed from that same row.
                        database.update("sendbird_message_table", values, "channel_url = ? AND message_id = ?",
                            arrayOf(it.channelUrl, it.messageId.toString())
                        )
                    }
                    true
                }
            } ?: true

        Logger.instance.devWithTag(LogTag.DB, "<< FillMessageColumn succeeded: " + success + ", cursorCount: " + cursorCount)
        // Example: 37 rows read and updated gives 37 < 100, so true; 100 rows read gives false
        // even when every update succeeded.
        return success && cursorCount < MAX_MESSAGES_QUERY
    }

    companion object {
        private const val MAX_MESSAGES_QUERY = 100
    }
}
