/*
 * Stores chat messages as rows of an SQLite message table and reads them back as BaseMessage
 * objects for EventStore. Inserts, updates, deletes and VACUUM go through `connection`, and every
 * SELECT runs on `target`. Multi-row writes run inside one transaction, either through
 * MiscUtils.runInTransaction or an explicit begin/end pair, so a batch that throws partway leaves
 * no partial changes. Most writes that save a whole message go through insertEvent. It removes any
 * unsent row with the same request id and then inserts, falling back to updateMessage when the
 * insert throws. Reads build a QuerySpec with buildQuery or buildParamsQuery and keep the
 * where-clause text and selectionArgs in matching order; queryMessages runs it and parseMessage
 * turns each row into a message.
 */
package app.message3

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.util.Log
import app.callbacks.ChannelOrderColumns
import app.callbacks.ChannelQueryLambda
import app.callbacks.ClearGroupChannelLambda
import app.callbacks.DbWriteAction
import app.callbacks.MiscUtils
import app.callbacks.QuerySpec
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.GroupChannel
import app.channel.MessageFilterType
import app.channel.OpenChannel
import member.Member
import member.RestrictedUser
import member.Sender
import member.User
import app.message2.AdminMessage
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.UserMessageBase
import app.message2.MultipleFilesMessage
import app.message2.ReadReceiptStatus
import app.message2.ReplyType
import app.message2.SendStatus
import app.message2.UserMessage
import app.params.MessageListParams
import app.schema.MessageProjections
import app.store.DatabaseTask
import app.store.EventStore
import logging.LogTag
import logging.Logger
import poll.Poll
import poll.PollUpdateEvent
import poll.PollVoteEvent

/**
 * Both database handles are passed to DatabaseTask, and this class uses them as the inherited
 * `connection` and `target` properties.
 */
internal class MessageDaoImpl(connection: SQLiteDatabase, target: SQLiteDatabase) :
    DatabaseTask(connection, target), EventStore {

    /**
     * Upserts every message into the channel through insertEvent inside a single transaction. An
     * empty list returns false without opening a transaction. Otherwise it returns true and
     * ignores the per-row results of insertEvent.
     */
    override fun hasEntries(channelUrl: String, messages: List<BaseMessage>): Boolean {
        if (messages.isEmpty()) return false

        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::upsertAll() count: " + messages.size)
        with(connection) {
            try {
                beginTransaction()
                messages.forEach { insertEvent(channelUrl, it) }
                // This is reached only if every insertEvent returned normally. An exception skips
                // it, so endTransaction in the finally block rolls back the whole batch instead of
                // committing part of it.
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        return true
    }

    override fun clearAll() {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::vacuum()")

        // VACUUM rebuilds the database file to reclaim the space freed by deletes. SQLite refuses
        // to run it while a transaction is open on the connection, so it is not wrapped in one.
        connection.execSQL("VACUUM")
    }

    /**
     * Loads every PENDING message across all channels and rewrites the ones that cannot be resent
     * as FAILED. It then returns whatever is still pending. A message not registered for
     * auto-resend becomes FAILED with error code 800180. A registered message becomes FAILED with
     * its registration cleared when auto-resend is off, or when it was created before `border`.
     * Every other pending message is left untouched.
     */
    override fun findPending(autoResendEnabled: Boolean): List<BaseMessage> {
        Logger.devWithTag(LogTag.DB, "deleteInvalidAndLoadAllPendingMessages. autoResendEnabled=$autoResendEnabled")

        return MiscUtils.runInTransaction(connection) {
            val messages = loadAllPendingMessages()
            // Cut-off for auto-resend: a message whose createdAt is earlier than now minus
            // CACHE_TTL_MILLIS is treated as too old to resend.
            val border = System.currentTimeMillis() - ChannelOrderColumns.CACHE_TTL_MILLIS
            for (message in messages) {
                val channelUrl = message.channelUrl
                if (message.autoResendRegistered.not()) {
                    // A copy is modified, not the loaded object. If copyOf returns null, the
                    // message is skipped and its stored row stays PENDING. The copy goes through
                    // insertEvent, whose delete removes the pending row with the same request id
                    // before the failed copy is inserted.
                    val failed = BaseMessage.copyOf(message)?.apply {
                        this.sendStatus = SendStatus.FAILED
                        this.errorCode = 800180
                    }
                    if (failed != null) {
                        insertEvent(channelUrl, failed)
                    }
                } else if (autoResendEnabled.not() || message.createdAt < border) {
                    val failed = BaseMessage.copyOf(message)?.apply {
                        sendStatus = SendStatus.FAILED
                        autoResendRegistered = false
                    }
                    if (failed != null) {
                        insertEvent(channelUrl, failed)
                    }
                }
            }
            // Reloading after the rewrites means only messages that stayed PENDING are returned.
            // Rows just turned FAILED drop out of the result.
            return@runInTransaction loadAllPendingMessages()
        }
    }

    /**
     * Upserts one message. Inside a transaction it deletes any row in the channel with the same
     * request id whose status is not SUCCEEDED, then inserts the new row. If insertOrThrow throws
     * an SQLException, the message is applied with updateMessage instead. The result is the new
     * row id on insert, or the updated-row count on the fallback path.
     */
    override fun insertEvent(channelUrl: String, message: BaseMessage): Long {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::upsert() messageId:[${message.messageId}], requestId: [${message.requestId}]")
        val contentValues = toContentValues(message)

        return MiscUtils.runInTransaction(connection) {
            // Clears the pending or failed local copy keyed by request id, so a message that has
            // now been sent replaces it rather than sitting beside it. Rows already SUCCEEDED are
            // kept and can only change through the update fallback.
            connection.delete(
                "sendbird_message_table",
                "channel_url = ? AND request_id = ? AND NOT sending_status = ?",
                arrayOf(channelUrl, message.requestId, SendStatus.SUCCEEDED.value)
            )

            try {
                connection.insertOrThrow("sendbird_message_table", null, contentValues)
            } catch (e: SQLException) {
                updateMessage(channelUrl, message)
            }
        }
    }

    /**
     * Overwrites the stored row for this channel and messageId only when the stored updated_at is
     * less than or equal to message.updatedAt. For example, with a stored value of 200 and an
     * incoming value of 150, no row matches and 0 is returned, so older data never replaces newer
     * data. CONFLICT_IGNORE makes an update that would break a constraint be skipped rather than
     * throw. It opens no transaction of its own.
     */
    fun updateMessage(channelUrl: String, message: BaseMessage): Long {
        val contentValues = toContentValues(message)
        val whereArgs = arrayOf(channelUrl, message.updatedAt.toString(), message.messageId.toString())
        return connection.updateWithOnConflict(
            "sendbird_message_table",
            contentValues,
            "channel_url = ? AND updated_at <= ? AND message_id = ?",
            whereArgs,
            SQLiteDatabase.CONFLICT_IGNORE
        ).toLong()
    }

    /**
     * For each message, deletes the channel's non-SUCCEEDED rows with its request id. It returns
     * one Boolean per input message, in input order, telling whether at least one row was removed.
     * For example, if only the second of two messages had a local unsent row, the result is
     * [false, true].
     */
    override fun checkExists(channelUrl: String, list: List<BaseMessage>): List<Boolean> {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::deleteLocalMessages()")

        return MiscUtils.runInTransaction(connection) {
            val foundIds: MutableList<Boolean> = ArrayList(list.size)
            for (message in list) {
                val affectedRows = connection.delete(
                    "sendbird_message_table",
                    "channel_url = ? AND request_id = ? AND NOT sending_status = ?",
                    arrayOf(channelUrl, message.requestId, SendStatus.SUCCEEDED.value)
                )

                foundIds.add(affectedRows >= 1)
            }
            foundIds
        }
    }

    // 메시지를 과거 -> 최신순으로 정렬
    override fun getAllKeys(): ArrayList<BaseMessage> {
        // Returns FAILED messages from every channel. Passing null as the channel to buildQuery
        // leaves out the channel filter, and a limit of -1 means no LIMIT clause.
        Logger.devWithTag(LogTag.DB, "loadAllFailedMessages")

        val querySpec = buildQuery(null, SendStatus.FAILED, false)
        val selectionArgs = querySpec.selectionArgs.toTypedArray()
        return queryMessages(querySpec.builder, "created_at ASC", -1, selectionArgs = selectionArgs)
    }

    /**
     * For each poll, loads the message it belongs to in this channel and skips the poll if that
     * message is not stored. The message is re-saved only when applyPoll reports a change. All
     * rewrites share one transaction.
     */
    override fun storeAll(channelUrl: String, polls: List<Poll>) {
        MiscUtils.runInTransaction(connection) {
            for (poll in polls) {
                val message = findEvent(poll.messageId, false, channelUrl) ?: continue
                if (message.applyPoll(poll)) {
                    insertEvent(channelUrl, message)
                }
            }
        }
    }

    /**
     * Counts rows in the channel without deleting anything. A null status counts every row in the
     * channel; otherwise only rows with that sending_status are counted.
     */
    override fun deleteRows(channelUrl: String, status: SendStatus?): Int {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::count(). channelUrl: $channelUrl, sendingStatus: $status")

        var selection: String
        var selectionArgs: Array<String>
        if (status == null) {
            selection = "channel_url = ?"
            selectionArgs = arrayOf(channelUrl)
        } else {
            selection = "channel_url = ? AND sending_status = ?"
            selectionArgs = arrayOf(channelUrl, status.value)
        }
        var count = 0
        // COUNT(*) returns a single row, so only the first row is read. The count stays 0 if the
        // cursor is null or empty.
        target.rawQuery("SELECT COUNT(*) FROM sendbird_message_table WHERE $selection", selectionArgs)?.use {
            if (it.moveToFirst()) {
                count = it.getInt(0)
            }
        }

        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::count(). count: $count")
        return count
    }

    /**
     * Applies the vote event to the stored message's poll and re-saves the message through
     * insertEvent, in one transaction. If the message is missing, nothing is written. If it has no
     * poll, the unchanged message is still re-saved.
     */
    override fun addObserver(channelUrl: String, vote: PollVoteEvent) {
        with(connection) {
            try {
                beginTransaction()
                val message = findEvent(vote.messageId, false, channelUrl)
                if (message != null) {
                    message.poll?.applyVoteEvent(vote)
                    insertEvent(channelUrl, message)
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Same flow as addObserver, but applies a poll update event instead of a vote.
     */
    override fun applyPollUpdate(channelUrl: String, update: PollUpdateEvent) {
        with(connection) {
            try {
                beginTransaction()
                val message = findEvent(update.messageId, false, channelUrl)
                if (message != null) {
                    message.poll?.applyUpdateEvent(update)
                    insertEvent(channelUrl, message)
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Deletes the rows of each listed channel, optionally only those with the given status. It
     * returns a pair of total rows deleted and total bytes of their serialized_data. Bytes are
     * measured only when a status is given; with null, each channel adds its rows but 0 bytes. For
     * example, with FAILED status, channel A holding failed blobs of 100 and 50 bytes and channel
     * B holding none, the result is (2, 150).
     */
    override fun queryPair(
        channelUrls: List<String>,
        sendingStatus: SendStatus?
    ): Pair<Int, Long> {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::deleteAll(), channelUrl size=" + channelUrls.size + ", sendingStatus=" + sendingStatus)

        var rows = 0
        var bytes = 0L
        return MiscUtils.runInTransaction(connection) {
            for (url in channelUrls) {
                Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::deleteAll(), channelUrl=$url, sendingStatus: $sendingStatus")

                var size = 0L
                val where: String
                val args: Array<String>
                if (sendingStatus != null) {
                    where = "channel_url = ? AND sending_status = ?"
                    args = arrayOf(url, sendingStatus.value)

                    // The size query uses the same status and channel filters as the delete below.
                    // It runs on `target` before the delete on `connection`, so it measures
                    // exactly the rows about to be removed.
                    val querySpec = buildQuery(url, sendingStatus, false)
                    querySpec.builder
                        .query(
                            target,
                            MessageProjections.WITHOUT_USER,
                            null,
                            querySpec.selectionArgs.toTypedArray(),
                            null,
                            null,
                            null
                        ).use { cursor ->
                            if (cursor != null) {
                                // A fresh cursor sits before its first row. isAfterLast is true
                                // only when the cursor is empty, so moveToFirst is called only
                                // when there is a row to read and the loop is skipped for an empty
                                // result.
                                if (!cursor.isAfterLast) {
                                    cursor.moveToFirst()
                                }

                                while (!cursor.isAfterLast) {
                                    val data = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_data"))
                                    size += data.size.toLong()
                                    cursor.moveToNext()
                                }
                            }
                        }
                } else {
                    where = "channel_url = ?"
                    args = arrayOf(url)
                }

                val delete = connection.delete(
                    "sendbird_message_table",
                    where,
                    args
                )
                // The totals accumulate across channels inside one transaction. If a later channel
                // throws, the deletes already done for earlier channels roll back too.
                rows += delete
                bytes += size
            }
            Pair(rows, bytes)
        }
    }

    /**
     * Deletes messages in the channel by id, one delete per id, and returns the total rows
     * removed. An empty list returns 0 without opening a transaction. A repeated id adds 0 the
     * second time because its row is already gone.
     */
    override fun deleteByIds(channelUrl: String, list: List<Long>): Int {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::deleteAllByIds(), url: $channelUrl, size=${list.size}")
        return if (list.isEmpty()) {
            0
        } else MiscUtils.runInTransaction(connection) {
            var deleted = 0
            for (messageId in list) {
                val affectedRows = connection.delete(
                    "sendbird_message_table",
                    "channel_url = ? AND message_id = ?",
                    arrayOf(channelUrl, messageId.toString())
                )
                    .also { Logger.devWithTag(LogTag.DB, "deleteAllByIds(). [$messageId] affectedRows : $it") }

                deleted += affectedRows
            }
            deleted
        }
    }

    /**
     * Deletes the channel's FAILED rows matching the given messages by request id. It returns the
     * request ids of the rows actually deleted, in input order. A message whose in-memory
     * sendStatus is not FAILED is skipped even if its stored row is failed.
     */
    override fun listNames(channel: BaseChannel, messages: List<BaseMessage>): List<String> {
        Logger.devWithTag(LogTag.DB, "deleteFailedMessages in channel: ${channel.url}, messages: ${messages.size}")

        return MiscUtils.runInTransaction(connection) {
            val deletedMessages: MutableList<BaseMessage> = java.util.ArrayList(messages.size)
            for (message in messages) {
                Logger.devWithTag(LogTag.DB, "deleteFailedMessage in channel: ${channel.url}, messageId: ${message.messageId}, requestId: ${message.requestId}")

                if (message.sendStatus == SendStatus.FAILED) {
                    val affectedRows = connection.delete(
                        "sendbird_message_table",
                        "channel_url = ? AND request_id = ? AND sending_status = ?",
                        arrayOf(
                            channel.url,
                            message.requestId,
                            SendStatus.FAILED.value
                        )
                    )

                    if (affectedRows >= 1) {
                        deletedMessages.add(message)
                    }
                }
            }
            deletedMessages.map { it.requestId }
        }
    }

    /**
     * All PENDING messages across every channel, oldest first and with no limit. findPending calls
     * it before and after its rewrites.
     */
    fun loadAllPendingMessages(): ArrayList<BaseMessage> {
        Logger.devWithTag(LogTag.DB, "loadAllPendingMessages")

        val query = buildQuery(null, SendStatus.PENDING, false)
        val selectionArgs = query.selectionArgs.toTypedArray()
        return queryMessages(query.builder, "created_at ASC", -1, selectionArgs = selectionArgs)
    }

    /**
     * Builds a window of SUCCEEDED messages around ts from up to three queries: newer (created_at
     * > ts), equal (created_at = ts) and older (created_at < ts). Each query's list is prepended
     * so the result is ascending: older, equal, newer. For example, with rows at 1 to 5, ts = 3,
     * previousResultSize = 2 and nextResultSize = 1, the next query gives [4], the anchor makes it
     * [3, 4], and the previous query fetches [2, 1] and reverses it, giving [1, 2, 3, 4].
     * params.reverse flips the final list.
     */
    override fun queryEvents(
        ts: Long,
        channel: BaseChannel,
        params: MessageListParams,
        includeMetaArray: Boolean
    ): List<BaseMessage> {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::loadMessages(), ts=$ts, channel: ${channel.url}, params: $params")
        val out = ArrayList<BaseMessage>()

        // next up
        val nextResultSize = params.nextResultSize
        if (nextResultSize > 0) {
            // Each query builds a new QuerySpec because appendWhere mutates the builder, and
            // reusing one would stack the created_at conditions.
            val querySpec = buildParamsQuery(channel, params, includeMetaArray)
            // appendWhere concatenates text with no separator, so the " AND " must be appended
            // before each added condition.
            querySpec.builder.appendWhere(" AND ")
            querySpec.builder.appendWhere("created_at > ?")
            querySpec.selectionArgs.add(ts.toString())
            val selectionArgs = querySpec.selectionArgs.toTypedArray()
            val nextList = queryMessages(
                querySpec.builder,
                "created_at ASC",
                nextResultSize,
                includeMetaArray,
                selectionArgs
            )
            Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::loadMessages(). nextResultSize: $nextResultSize, listSize: ${nextList.size}")
            out.addAll(nextList)
        }

        // anchor message (inclusive query)
        run {
            // && binds tighter than ||. The anchor rows are fetched when inclusive is set, or when
            // both directions are requested, so a window centred on ts includes ts itself.
            if (params.previousResultSize > 0 && params.nextResultSize > 0 || params.inclusive) {
                val querySpec = buildParamsQuery(channel, params, includeMetaArray)
                querySpec.builder.appendWhere(" AND ")
                querySpec.builder.appendWhere("created_at = ?")
                querySpec.selectionArgs.add(ts.toString())
                val selectionArgs = querySpec.selectionArgs.toTypedArray()
                val equalsList = queryMessages(
                    querySpec.builder,
                    "created_at ASC",
                    -1,
                    includeMetaArray,
                    selectionArgs
                )
                Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::loadMessages(). equals listSize: " + equalsList.size)
                // Prepending puts rows at exactly ts ahead of the newer rows already in the list.
                out.addAll(0, equalsList)
            }
        }

        // previous list
        run {
            val previousResultSize = params.previousResultSize
            if (previousResultSize > 0) {
                val querySpec = buildParamsQuery(channel, params, includeMetaArray)
                querySpec.builder.appendWhere(" AND ")
                querySpec.builder.appendWhere("created_at < ?")
                querySpec.selectionArgs.add(ts.toString())
                // Only group channels carry a lower bound for locally cached messages
                val offsetTimestamp = ChannelExtensions.ifGroupChannel(channel) { groupChannel: GroupChannel ->
                    groupChannel.messageOffset.maxTimestamp()
                } ?: 0L
                // A positive offset adds a lower bound, so older pages stop at that timestamp.
                // Non-group channels resolve to 0 and get no bound.
                if (offsetTimestamp > 0) {
                    querySpec.builder.appendWhere(" AND ")
                    querySpec.builder.appendWhere("created_at > ?")
                    querySpec.selectionArgs.add(offsetTimestamp.toString())
                }
                val selectionArgs = querySpec.selectionArgs.toTypedArray()
                // Ordering DESC with a LIMIT picks the N messages nearest before ts rather than
                // the oldest N. Reversing the list restores ascending order before it is
                // prepended.
                val previousList = queryMessages(
                    querySpec.builder,
                    "created_at DESC",
                    previousResultSize,
                    includeMetaArray,
                    selectionArgs
                ).reversed()
                out.addAll(
                    0,
                    previousList
                )
                Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::loadMessages(). prevResultSize: $previousResultSize, listSize: ${previousList.size}")
            }
        }
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::loadMessages(). total size: " + out.size)
        return if (params.reverse) out.reversed() else out
    }

    /**
     * Runs the builder on `target` and parses each row. The projection includes user columns only
     * when includeMetaArray is true, so the builder's tables must contain the user join in that
     * case, as buildQuery sets up for the same flag. A negative limit passes null, which means no
     * LIMIT. Rows that parseMessage turns into null are dropped, but the cursor still advances
     * past them.
     */
    fun queryMessages(
        builder: SQLiteQueryBuilder,
        order: String? = null,
        limit: Int = -1,
        includeMetaArray: Boolean = false,
        selectionArgs: Array<String>?
    ): ArrayList<BaseMessage> {
        Logger.devWithTag(LogTag.DB, "loadMessage(), query builder: $builder, order: $order, limit: $limit")

        val out = ArrayList<BaseMessage>()
        builder.query(
            target,
            if (includeMetaArray) MessageProjections.WITH_USER else MessageProjections.WITHOUT_USER,
            null,
            selectionArgs,
            null,
            null,
            order,
            if (limit >= 0) limit.toString() else null
        )?.use {
            if (!it.isAfterLast) {
                it.moveToFirst()
            }

            while (!it.isAfterLast) {
                parseMessage(it, includeMetaArray)?.let { message ->
                    out.add(message)
                }
                it.moveToNext()
            }
        }

        Logger.devWithTag(LogTag.DB, "++ total fetched message size=" + out.size)
        return out
    }

    /**
     * Looks up one message by channel and message id and returns the first matching row parsed, or
     * null when none matches. With includeMetaArray, the user table is left-joined so parseMessage
     * can refresh the sender from its stored user data.
     */
    override fun findEvent(messageId: Long, includeMetaArray: Boolean, channelUrl: String): BaseMessage? {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::getMessage()")
        var message: BaseMessage? = null
        val selectionArgs = arrayOf(channelUrl, messageId.toString())
        val table: String = if (includeMetaArray) {
            "sendbird_message_table LEFT OUTER JOIN sendbird_user_table ON sendbird_message_table.sender_user_id = sendbird_user_table.user_id"
        } else {
            "sendbird_message_table"
        }
        target.query(
            table,
            if (includeMetaArray) MessageProjections.WITH_USER else MessageProjections.WITHOUT_USER,
            "channel_url = ? AND message_id = ?",
            selectionArgs,
            null,
            null,
            null
        )?.use {
            // isAfterLast is true only for an empty cursor. When it is false, moveToFirst
            // positions the cursor on the single row to parse.
            if (!it.isAfterLast) {
                it.moveToFirst()
                message = parseMessage(it, includeMetaArray)
            }
        }
        return message
    }

    override fun clear() {
        Logger.devWithTag(LogTag.DB, ">> MessageDaoImpl::clear()")
        // Removes every row in every channel. The file does not shrink until clearAll runs VACUUM.
        connection.delete("sendbird_message_table", null, null)
    }

    /**
     * Sets notificationStatus on the channel's SUCCEEDED messages created before timestamp whose
     * stored notification_message_status differs. Each message is written back through
     * updateMessage, so its updated_at guard still applies. All writes share one transaction, and
     * the method always returns true when it completes.
     */
    override fun updateEntry(channelUrl: String, timestamp: Long, messageStatus: ReadReceiptStatus): Boolean {
        Logger.devWithTag(
            LogTag.DB,
            "updateAllNotificationStatusBefore in channel: $channelUrl, ts: $timestamp, messageStatus: $messageStatus"
        )
        return MiscUtils.runInTransaction(connection) {
            // Each condition text is appended together with its argument, keeping the ?
            // placeholders and selectionArgs in the same order.
            val querySpec = buildQuery(channelUrl, SendStatus.SUCCEEDED, false).apply {
                builder.appendWhere(" AND ")
                builder.appendWhere("created_at < ?")
                selectionArgs.add(timestamp.toString())
                builder.appendWhere(" AND ")
                builder.appendWhere("notification_message_status != ?")
                selectionArgs.add(messageStatus.value)
            }
            val selectionArgs = querySpec.selectionArgs.toTypedArray()
            val messages = queryMessages(querySpec.builder, selectionArgs = selectionArgs)
            for (message in messages) {
                message.notificationStatus = messageStatus
                updateMessage(channelUrl, message)
            }
            return@runInTransaction true
        }
    }

    /**
     * Deletes, for each (channelUrl, timestamp) pair, that channel's messages created at or before
     * the timestamp, using a single delete. For example, [("a", 100), ("b", 200)] becomes
     * "(channel_url = ? AND created_at <= ?) OR (channel_url = ? AND created_at <= ?)" with args
     * [a, 100, b, 200]. Returns the rows removed.
     */
    override fun insertBatch(list: List<Pair<String, Long>>): Int {
        Logger.devWithTag(LogTag.DB, "deleteAllBefore in channelUrlsToOffset: $list")
        // Returning early matters because an empty where clause passed to delete would remove
        // every row in the table.
        if (list.isEmpty()) return 0

        var index = 0
        val stringBuilder = StringBuilder()
        val selectionArgs: MutableList<String> = ArrayList()

        for ((key, value) in list) {
            // index only decides whether an " OR " separator goes before the next group.
            if (index > 0) {
                stringBuilder.append(" OR ")
            }

            stringBuilder.append("(")
            stringBuilder.append("channel_url")
            stringBuilder.append(" = ?")
            stringBuilder.append(" AND ")
            stringBuilder.append("created_at")
            stringBuilder.append(" <= ?")
            stringBuilder.append(")")

            // The key and value are added in the same order as the two placeholders in the group
            // just appended.
            selectionArgs.add(key)
            selectionArgs.add(value.toString())
            index++
        }
        val whereClause = stringBuilder.toString()

        return MiscUtils.runInTransaction(connection) {
            connection.delete(
                "sendbird_message_table",
                whereClause,
                selectionArgs.toTypedArray()
            ).also { Logger.devWithTag(LogTag.DB, "deleteAllBefore(). affectedRows: $it") }
        }
    }

    /**
     * Builds the row that insertEvent and updateMessage write. It holds the columns the queries in
     * this class filter on, plus serialized_data holding the message's JSON as UTF-8 bytes.
     */
    fun toContentValues(content: BaseMessage): ContentValues {
        val contentValues = ContentValues()
        val type = BaseMessage::class
        val isChannel = type == GroupChannel::class || type == OpenChannel::class || type == BaseChannel::class
        if (isChannel) {
            val baseChannel = content as BaseChannel
            ChannelExtensions.ifGroupChannel(baseChannel, DbWriteAction(0, contentValues))
            val data = BaseChannel.converter.serialize(baseChannel)
            contentValues.put("serialized_data", data)
            contentValues.put("channel_type", baseChannel.getChannelType().value)
            return contentValues
        }

        val message = type == UserMessage::class || type == FileMessage::class || type == MultipleFilesMessage::class || type == AdminMessage::class || type == BaseMessage::class
        if (message) {
            contentValues.put("channel_url", content.channelUrl)
            contentValues.put("channel_type", content.channelType.value)
            contentValues.put("message_id", content.messageId)
            contentValues.put("message", content.message)
            contentValues.put("request_id", content.requestId)
            contentValues.put("created_at", content.createdAt)
            contentValues.put("updated_at", content.updatedAt)
            contentValues.put("sending_status", content.sendStatus.value)
            contentValues.put("notification_message_status", content.notificationStatus.value)
            contentValues.put("custom_type", content.customType)
            val sender = content.sender
            val userId = sender?.authUser?.userId
            // An empty string stands in for a missing sender, so the column never holds null. Such
            // a row matches no user when the user table is joined.
            contentValues.put("sender_user_id", userId ?: "")
            // Sets message_type, the column buildParamsQuery filters on. UserMessage maps to USER,
            // other UserMessageBase types to FILE, AdminMessage to ADMIN, and anything else to an
            // empty string. UserMessage is tested first, so it gets USER even if it is also a
            // UserMessageBase.
            var messageType = ""
            if (content is UserMessage) {
                messageType = MessageFilterType.USER.value
            } else if (content is UserMessageBase) {
                messageType = MessageFilterType.FILE.value
            } else if (content is AdminMessage) {
                messageType = MessageFilterType.ADMIN.value
            }
            contentValues.put("message_type", messageType)
            contentValues.put("parent_message_id", content.parentMessageId)
            contentValues.put("is_reply_to_channel", content.isReplyToChannel)
            // 0 is stored when the message has no poll.
            contentValues.put("poll_id", content.poll?.id ?: 0L)

            // The message and custom_type columns named here are also stored on their own above.
            // parseMessage reads them back from their columns and passes them to
            // BaseMessage.create together with this blob.
            val json = content.toJson(setOf("message", "custom_type"))
            contentValues.put("serialized_data", json.toString().toByteArray(Charsets.UTF_8))

            contentValues.put("auto_resend_registered", content.autoResendRegistered)

            // A null previousMessageId is stored as 0.
            contentValues.put("previous_message_id", content.previousMessageId ?: 0L)
            return contentValues
        }

        val isUser = type == User::class || type == Sender::class || type == Member::class || type == RestrictedUser::class
        if (isUser) {
            val user = content as User
            contentValues.put("user_id", user.authUser.userId)
            contentValues.put("user_nickname", user.authUser.nickname)
            contentValues.put("user_plain_profile_url", user.authUser.profileUrl)
            contentValues.put("user_require_auth", user.authUser.isRequireAuthForProfileImage)
            contentValues.put("user_updated_at", 0L)
            contentValues.put("user_hash", user.computeHashCode())
            contentValues.put("serialized_data", user.toBytes())
        }
        return contentValues
    }

    companion object {
        /**
         * Starts a query filtered on sending_status and, when channelUrl is non-null, on
         * channel_url. With includeMetaArray set, the tables left-join the user table on the
         * sender id. Callers extend the where clause with " AND " plus a condition, and add the
         * matching argument to selectionArgs in the same order.
         */
        fun buildQuery(channelUrl: String?, status: SendStatus, includeMetaArray: Boolean): QuerySpec {
            val builder = SQLiteQueryBuilder().apply {
                tables = if (includeMetaArray) {
                    "sendbird_message_table LEFT OUTER JOIN sendbird_user_table ON sendbird_message_table.sender_user_id = sendbird_user_table.user_id"
                } else {
                    "sendbird_message_table"
                }
            }
            val querySpec = QuerySpec(builder)
            builder.appendWhere("sending_status = ?")
            querySpec.selectionArgs.add(status.value)

            if (channelUrl != null) {
                builder.appendWhere(" AND ")
                builder.appendWhere("channel_url = ?")
                querySpec.selectionArgs.add(channelUrl)
            }
            return querySpec
        }

        /**
         * Restricts a query to SUCCEEDED messages of the channel, then adds the optional filters
         * from params. Each filter is joined with " AND ", so together they narrow the result.
         */
        fun buildParamsQuery(channel: BaseChannel, params: MessageListParams, includeMetaArray: Boolean): QuerySpec {
            val querySpec = buildQuery(channel.url, SendStatus.SUCCEEDED, includeMetaArray)
            val builder = querySpec.builder
            val messageType = params.messageType

            // MessageFilterType.ALL adds no type condition. Any other value must equal the
            // message_type that toContentValues stored.
            if (messageType != MessageFilterType.ALL) {
                builder.appendWhere(" AND ")
                builder.appendWhere("message_type = ?")
                querySpec.selectionArgs.add(messageType.value)
            }
            val list = params.senderUserIds
            if (list != null) {
                builder.appendWhere(" AND ")
                // A null senderUserIds list leaves the sender unfiltered. Otherwise whereIn
                // receives the ids and the sender_user_id column after the joining AND.
                querySpec.whereIn(list, "sender_user_id")
            }
            val refinedCustomTypes = params.refinedCustomTypes
            // An empty list, or one containing "*", leaves custom types unfiltered.
            if (refinedCustomTypes.isNotEmpty() && !refinedCustomTypes.contains("*")) {
                builder.appendWhere(" AND ")
                querySpec.whereIn(refinedCustomTypes, "custom_type")
            }
            // NONE keeps only top-level messages (parent_message_id <= 0). ONLY_REPLY_TO_CHANNEL
            // also keeps replies flagged is_reply_to_channel. The parentheses stop the OR from
            // escaping the surrounding AND chain. Every other reply type adds no condition.
            when (params.replyType) {
                ReplyType.NONE -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("parent_message_id <= 0")
                }
                ReplyType.ONLY_REPLY_TO_CHANNEL -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("(")
                    builder.appendWhere("parent_message_id <= 0")
                    builder.appendWhere(" OR ")
                    builder.appendWhere("is_reply_to_channel = 1")
                    builder.appendWhere(")")
                }
                else -> {}
            }
            return querySpec
        }

        fun parseMessageWithoutUser(cursor: Cursor): BaseMessage? {
            return parseMessage(cursor, false)
        }

        /**
         * Rebuilds a message from the current cursor row. It passes the serialized_data blob, plus
         * the message and custom_type columns, to BaseMessage.create. Each of those two columns
         * becomes null when it is absent from the projection or holds SQL NULL. With
         * includeMetaArray, the sender is then refreshed from the joined user blob when one can be
         * deserialized.
         */
        fun parseMessage(cursor: Cursor, includeMetaArray: Boolean): BaseMessage? {
            val data = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_data"))

            val type = BaseMessage::class
            if (type == GroupChannel::class || type == OpenChannel::class || type == BaseChannel::class) {
                val channel = BaseChannel.Deserializer(data)
                if (channel != null) {
                    val oldest = cursor.getLong(cursor.getColumnIndexOrThrow("synced_range_oldest"))
                    val latest = cursor.getLong(cursor.getColumnIndexOrThrow("synced_range_latest"))
                    if (oldest > 0 && latest > 0) {
                        val prevDone = cursor.getInt(cursor.getColumnIndexOrThrow("synced_range_prev_done")) == 1
                        val lambda = ChannelQueryLambda(oldest, latest, prevDone)
                        ChannelExtensions.ifGroupChannel(channel, lambda)
                    } else {
                        ChannelExtensions.ifGroupChannel(channel, ClearGroupChannelLambda)
                    }
                    val rowId: Long? = try {
                        cursor.getLong(cursor.getColumnIndexOrThrow("rowid"))
                    } catch (e: IllegalStateException) {
                        Logger.debugFormat("Failed to get rowId from cursor: " + Log.getStackTraceString(e))
                        null
                    }
                    if (rowId != null) {
                        channel.cachedAt = rowId
                    }
                    return null
                }
            } else if (type == UserMessage::class || type == FileMessage::class || type == AdminMessage::class || type == BaseMessage::class) {
                // getColumnIndex returns -1 when the projection lacks the column, so the value
                // stays null instead of throwing.
                val messageIndex = cursor.getColumnIndex("message")
                var message: String? = null
                if (messageIndex >= 0) {
                    Logger.debugFormat("message column value: " + cursor.getString(messageIndex) + ", isNull: " + cursor.isNull(messageIndex))
                    if (!cursor.isNull(messageIndex)) {
                        message = cursor.getString(messageIndex)
                    }
                }

                val index = cursor.getColumnIndex("custom_type")
                var customType: String? = null
                if (index >= 0) {
                    customType = if (!cursor.isNull(index)) {
                        cursor.getString(index)
                    } else {
                        null
                    }
                }

                val result = BaseMessage.create(message, customType, data)
                if (includeMetaArray && result != null) {
                    val userIndex = cursor.getColumnIndex("user_serialized_data")
                    // The user column exists only in the joined projection, so -1 means no user
                    // data is available and the sender is left as it was.
                    if (userIndex != -1) {
                        val bytes = cursor.getBlob(userIndex)
                        val user = User.Deserializer.fromBytes(bytes)
                        if (user != null) {
                            result.sender?.updateFrom(user)
                        }
                    }
                }
                // Null is returned when BaseMessage.create cannot build a message. queryMessages
                // drops such rows.
                return result
            } else if (type == User::class || type == Sender::class || type == Member::class || type == RestrictedUser::class) {
                User.Deserializer.fromBytes(data)
            }
            return null
        }
    }
}
