/*
 * Caches channel objects in one SQLite table, keyed by channel_url, with each channel stored as a
 * serialized blob next to the columns used for filtering and sorting. Every read (lookups, full
 * scans, URL/custom-type pairs and paged group-channel queries) goes through the target handle.
 * Every write (upserts, bulk upserts, deletes, purge-offset saves) goes through the connection
 * handle. readChannel turns a cursor row back into a channel and restores its synced message range
 * and its rowid. sizeOf is the single-row upsert that removeEntries repeats inside one
 * transaction. queryItems builds its WHERE clause piece by piece and pages through results with
 * the sort column plus rowid.
 */
package chat.sync2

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
import app.callbacks.SyncKey
import app.channel.BaseChannel
import app.channel.ChannelType
import app.channel.ChannelTypeFilter
import app.channel.GroupChannel
import app.channel.MessageFilterType
import app.channel.OpenChannel
import app.channel.OpenChannel2
import app.channel.runForChannel
import app.chat.SortOrder
import app.message2.AdminMessage
import app.message2.UserMessageBase
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MultipleFilesMessage
import app.message2.UserMessage
import app.store.CacheStore
import app.store.DatabaseTask
import app.store.AppUtils
import channel.query.GroupChannelListQuery
import channel.query.ChannelListOrder
import channel.query.InvitationFilterWithLabel
import channel.query.PublicityFilter
import columns.ChannelColumns
import logging.LogTag
import logging.Logger
import member.Member
import member.MemberState
import member.RestrictedUser
import member.Sender
import member.User
import exception.ApiError
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Implements CacheStore by passing both SQLiteDatabase handles to DatabaseTask, which exposes them
 * as target and connection.
 */
internal class BaseChannelDaoImpl(database: SQLiteDatabase, database1: SQLiteDatabase) : DatabaseTask(database, database1),
    CacheStore {
    /**
     * Reports whether any row has the given channel_url, using only the cursor's row count without
     * reading columns.
     */
    @Throws(IOException::class)
    override fun hasChannel(s: String): Boolean {
        Logger.devWithTag(
            LogTag.DB,
            ">> BaseChannelDaoImpl::hasChannel(), channelUrl=$s"
        )
        val selectionArgs = arrayOf(s)
        val db = target as SQLiteDatabase
        val query: Cursor? =
            db.query("sendbird_channel_table", null, "channel_url = ?", selectionArgs, null, null, null)
        // A null cursor counts as absent, and use closes the cursor once the count has been taken.
        return query?.use { cursor ->
            cursor.count > 0
        } ?: false
    }

    /**
     * Loads the channel with the given channel_url via readChannel, or returns null when there is
     * no row, no cursor, or the row fails to deserialize.
     */
    @Throws(IOException::class)
    override fun get(channelUrl: String): BaseChannel? {
        Logger.devWithTag(
            LogTag.DB,
            ">> BaseChannelDaoImpl::get(), channelUrl=$channelUrl"
        )
        val selectionArgs = arrayOf(channelUrl)
        val db = target as SQLiteDatabase
        return db
            .query("sendbird_channel_table", ChannelColumns.PROJECTION, "channel_url = ?", selectionArgs, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    readChannel(cursor)
                } else {
                    null
                }
            }
    }

    /**
     * Rebuilds a channel from the current cursor row without moving the cursor, so callers control
     * iteration; the row must contain serialized_data and the synced_range columns.
     */
    fun readChannel(cursor: Cursor): BaseChannel? {
        val data = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_data"))
        when(BaseChannel::class) {
            GroupChannel::class, OpenChannel::class, BaseChannel::class -> {
                val channel = BaseChannel.Deserializer(data)
                // When the blob cannot be deserialized, control falls out of the branch to the
                // final return null, and callers such as listAll skip that row.
                if (channel != null) {
                    val oldest = cursor.getLong(cursor.getColumnIndexOrThrow("synced_range_oldest"))
                    val latest = cursor.getLong(cursor.getColumnIndexOrThrow("synced_range_latest"))
                    // A synced range is restored only when both ends are positive; for example
                    // oldest=0, latest=500 counts as no range and ClearGroupChannelLambda is
                    // applied instead. synced_range_prev_done is read as true only for the exact
                    // value 1.
                    if (oldest > 0L && latest > 0L) {
                        val prevDone = cursor.getInt(cursor.getColumnIndexOrThrow("synced_range_prev_done")) == 1
                        runForChannel(channel, ChannelQueryLambda(oldest, latest, prevDone))
                    } else {
                        runForChannel(channel, ClearGroupChannelLambda)
                    }

                    // rowid is available only when the projection selects it; an
                    // IllegalStateException while reading it is logged and leaves cachedAt
                    // unchanged.
                    val rowId = try {
                        cursor.getLong(cursor.getColumnIndexOrThrow("rowid"))
                    } catch (e: IllegalStateException) {
                        Logger.debug("Failed to get rowId from cursor: ${Log.getStackTraceString(e)}")
                        null
                    }
                    rowId?.let {
                        channel.cachedAt = it
                    }
                    return channel
                }
            }
            UserMessage::class, FileMessage::class, AdminMessage::class, BaseMessage::class -> {
                var message: String? = null
                cursor.getColumnIndex("message").takeIf { it >= 0 }?.let { messageColumnIndex ->
                    Logger.debug("message column value: ${cursor.getString(messageColumnIndex)}, isNull: ${cursor.isNull(messageColumnIndex)}")
                    message =
                        if (!cursor.isNull(messageColumnIndex)) {
                            cursor.getString(messageColumnIndex)
                        } else {
                            null
                        }
                }

                var customType: String? = null
                cursor.getColumnIndex("custom_type").takeIf { it >= 0 }?.let { customTypeColumnIndex ->
                    customType =
                        if (!cursor.isNull(customTypeColumnIndex)) {
                            cursor.getString(customTypeColumnIndex)
                        } else {
                            null
                        }
                }

                BaseMessage.restore(message, customType, data)
                return null
            }
            User::class, Sender::class, Member::class, RestrictedUser::class -> {
                User.Deserializer.fromBytes(data)
            }
        }
        return null
    }

    /**
     * Upserts one channel and returns its row id: the value from a successful insert, otherwise
     * the channel's existing cachedAt, or 0.
     */
    override fun sizeOf(channel: BaseChannel): Long {
        val db = connection as SQLiteDatabase

        Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::upsert() ${channel.url}")

        // OpenChannel2 instances are never written; they return 0 before any ContentValues are
        // built.
        if (channel is OpenChannel2) {
            return 0L
        }

        val values = ContentValues()

        when(BaseChannel::class) {
            GroupChannel::class, OpenChannel::class, BaseChannel::class -> {
                // runForChannel with DbWriteAction is given the shared values object, so columns
                // it puts there are stored alongside serialized_data and channel_type.
                runForChannel(channel, DbWriteAction(0, values))

                values.put("serialized_data", BaseChannel.converter.serialize(channel))
                values.put("channel_type", channel.getChannelType().value)
            }
            UserMessage::class, FileMessage::class, MultipleFilesMessage::class, AdminMessage::class, BaseMessage::class -> {
                channel as BaseMessage
                values.put("channel_url", channel.channelUrl)
                values.put("channel_type", channel.channelType.value)

                values.put("message_id", channel.messageId)
                values.put("message", channel.message)
                values.put("request_id", channel.requestId)
                values.put("created_at", channel.createdAt)
                values.put("updated_at", channel.updatedAt)
                values.put("sending_status", channel.sendingStatus.value)
                values.put("notification_message_status", channel.notificationStatus.value)
                values.put("custom_type", channel.customType)
                values.put("sender_user_id", channel.sender?.authUser?.userId.orEmpty())
                values.put("message_type", when (channel as BaseMessage) {
                    is UserMessage -> MessageFilterType.USER.value
                    is UserMessageBase -> MessageFilterType.FILE.value
                    is AdminMessage -> MessageFilterType.ADMIN.value
                    else -> ""
                })
                values.put("parent_message_id", channel.parentMessageId)
                values.put("is_reply_to_channel", channel.isReplyToChannel)
                values.put("poll_id", channel.poll?.id ?: 0L)

                values.put("serialized_data", channel.toJson(setOf("message", "custom_type")).toString().toByteArray(Charsets.UTF_8))
                values.put("auto_resend_registered", channel.isAutoResendRegistered)

                values.put("previous_message_id", channel.previousMessageId ?: 0L)
            }
            User::class, Sender::class, Member::class, RestrictedUser::class -> {
                channel as User
                values.put("user_id", channel.authUser.userId)
                values.put("user_nickname", channel.authUser.nickname)
                values.put("user_plain_profile_url", channel.authUser.profileUrl)
                values.put("user_require_auth", channel.authUser.isRequireAuthForProfileImage)
                values.put("user_updated_at", 0L)
                values.put("user_hash", channel.computeHashCode())

                values.put("serialized_data", channel.toBytes())
            }
        }

        // A successful insert stores the new row id in cachedAt, which links the object to its row
        // in the same way readChannel does.
        return try {
            db.insertOrThrow("sendbird_channel_table", null, values).also { channel.cachedAt = it }
        } catch (ex: SQLException) {
            db.updateWithOnConflict(
                "sendbird_channel_table",
                values,
                "channel_url = ?",
                arrayOf<String>(channel.url),
                SQLiteDatabase.CONFLICT_IGNORE,
            )
            channel.cachedAt ?: 0L
        }
    }

    /**
     * Hands the url-to-offset map to ChannelCacheSupplier and runs it in a transaction on the
     * connection handle.
     */
    override fun saveAll(map: LinkedHashMap<String, Long>) {
        Logger.devWithTag(
            LogTag.DB,
            ">> BaseChannelDaoImpl::resetLastMessage(), messagePurgeOffset=$map"
        )

        // An empty map returns before any transaction is opened.
        if (map.isEmpty()) {
            return
        }

        MiscUtils.runInTransaction(connection, ChannelCacheSupplier(0, this, map))
    }

    /**
     * Returns 0 for an empty list without touching the database; otherwise returns the
     * transaction's result.
     */
    override fun countEntries(list: ArrayList<BaseChannel>): Int {
        Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::deleteAll(), size=${list.size}")

        if (list.isEmpty()) {
            return 0
        }

        // Only the channel URLs go to DeleteChannelsAction, together with a fresh IntRef counter
        // and this DAO; the transaction's result is cast to Int, so it must be an Int.
        return MiscUtils.runInTransaction(
            connection as SQLiteDatabase,
            DeleteChannelsAction(
                channelUrls = ArrayList(list.map { it.url }),
                deletedCount = Ref.IntRef(),
                holder = this,
            )
        ) as Int
    }

    /**
     * Reads every row with the full projection and returns the channels that deserialize; rows for
     * which readChannel returns null are dropped silently.
     */
    override fun listAll(): List<BaseChannel> {
        Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::fetchAll()")

        val list = ArrayList<BaseChannel>()

        return MiscUtils.runInTransaction(target as SQLiteDatabase) {
            val cursor = (target as SQLiteDatabase).query("sendbird_channel_table", ChannelColumns.PROJECTION, null, null, null, null, null)

            // A null cursor and an empty table both return an empty list; the cursor is closed
            // here because the use block below is skipped.
            if ((cursor?.count ?: 0) == 0) {
                cursor?.close()
                return@runInTransaction listOf<BaseChannel>()
            }

            cursor?.use {
                // A fresh cursor sits before the first row, where isAfterLast is false, so
                // moveToFirst positions it. The loop then advances with moveToNext until it passes
                // the last row.
                if (!it.isAfterLast) {
                    it.moveToFirst()
                }
                while (!it.isAfterLast) {
                    readChannel(it)?.also { channel ->
                        list.add(channel)
                    }
                    it.moveToNext()
                }
            }

            list
        }
    }

    /**
     * Deletes every row with no WHERE clause, discarding the cached channel data and the synced
     * ranges stored with it.
     */
    override fun clear() {
        val db = connection as SQLiteDatabase
        db.delete("sendbird_channel_table", null, null)
    }

    /**
     * Upserts each channel through sizeOf inside one transaction and returns true; an empty list
     * returns false and opens no transaction.
     */
    override fun removeEntries(list: ArrayList<BaseChannel>): Boolean {
        if (list.isEmpty()) {
            return false
        }

        Logger.devWithTag(
            LogTag.DB,
            ">> BaseChannelDaoImpl::upsertAll(). channels: ${list.size}"
        )

        val db = connection as SQLiteDatabase

        try {
            // Because endTransaction sits in finally, an exception thrown by any sizeOf call skips
            // setTransactionSuccessful, so the batch is rolled back.
            db.beginTransaction()
            // Iterates over a copy of the list, so changes to the caller's ArrayList during the
            // loop do not affect this pass.
            list.toList().forEach { channel ->
                sizeOf(channel)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        return true
    }

    /**
     * Returns (channel_url, custom_type) pairs for cached channels whose custom type is in the
     * list. An empty list returns nothing, while the entry "global" widens the result to every
     * row.
     */
    override fun buildPairs(customTypes: List<String>): List<Pair<String, String?>> {
        Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::loadChannelUrls(), customTypes=$customTypes")

        if (customTypes.isEmpty()) {
            return listOf()
        }

        return MiscUtils.runInTransaction(
            target as SQLiteDatabase
        ) {
            val list = ArrayList<Pair<String, String?>>()

            // Only the first "global" entry is removed from the copy, but any occurrence already
            // sets includeGlobalChannels.
            val includeGlobalChannels = customTypes.contains("global")
            val nonGlobalCustomTypes = customTypes.toMutableList().apply {
                remove("global")
            }

            val builder = SQLiteQueryBuilder()
            builder.tables = "sendbird_channel_table"

            val selectionArgs = ArrayList<String>()
            // Examples: ["a","b"] adds custom_type IN with two placeholders and the args a and b;
            // ["a","global"] adds no WHERE clause, so every row is returned, including rows whose
            // custom_type is null.
            if (!includeGlobalChannels && nonGlobalCustomTypes.isNotEmpty()) {
                builder.appendWhere(
                    "custom_type IS NOT NULL" + " AND " +
                        "custom_type IN ${AppUtils.placeholders(nonGlobalCustomTypes.size)}"
                )
                selectionArgs.addAll(nonGlobalCustomTypes)
            }

            // The selection argument is null because the whole WHERE clause lives in the builder;
            // selectionArgs still binds its placeholders.
            builder.query(
                target as SQLiteDatabase,
                arrayOf("channel_url", "custom_type"),
                null,
                selectionArgs.toTypedArray(),
                null,
                null,
                null,
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the projection order channel_url, custom_type.
                    val channelUrl = cursor.getString(0)
                    val customType = cursor.getString(1)
                    list.add(Pair(channelUrl, customType))
                }
            }

            return@runInTransaction list
        }
    }

    /**
     * Loads one page of group channels matching the query's filters, starting after the cursor
     * position in base. Throws ApiError when createdBefore is not later than createdAfter.
     */
    @Throws(ApiError::class)
    override fun queryItems(query: GroupChannelListQuery, base: SyncKey?): List<GroupChannel> {
        Logger.devWithTag(
            LogTag.DB,
            ">> BaseChannelDaoImpl::loadChannels(${query.order}), count: ${query.limit}, base: $base"
        )

        val list = ArrayList<GroupChannel>()

        return MiscUtils.runInTransaction(target as SQLiteDatabase) {
            val spec = QuerySpec(SQLiteQueryBuilder().apply {
                tables = "sendbird_channel_table"
            })

            // The builder and selectionArgs are shared with spec, so clauses added through
            // spec.whereIn and by hand land in one WHERE clause with their arguments in matching
            // order.
            val builder = spec.builder
            val selectionArgs = spec.selectionArgs

            // Always filter by group channels
            builder.appendWhere("channel_type = ?")
            // This clause is always appended first, which is why every later filter can begin with
            // " AND " without checking whether a clause already exists.
            selectionArgs.add(ChannelType.GROUP.value)

            val order = query.order
            // The same order column is used both for the pagination comparison and for the ORDER
            // BY built below, so the page boundary agrees with the row order.
            val column = ChannelOrderColumns.getOrderColumn(order)
            val operator = order.channelSortOrder.paginationOperator
            when (order) {
                // For time-based orders a Timestamp base adds keyset pagination, and a null base
                // adds no boundary, so the first page is returned.
                ChannelListOrder.CHRONOLOGICAL,
                ChannelListOrder.LATEST_LAST_MESSAGE,
                ChannelListOrder.METADATA_VALUE_ALPHABETICAL ->
                if (base is SyncKey.Timestamp) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("(")
                    builder.appendWhere("$column $operator ?")

                    val rowId = base.rowId
                    val timestamp = base.ts

                    selectionArgs.add(timestamp.toString())

                    // With a rowId the clause becomes (column op ts OR (column = ts AND rowid >
                    // id)). For example ts=1000 and rowId=42 resume after row 42 among rows
                    // sharing 1000, which matches the rowid ASC tie-break in the sort order.
                    if (rowId != null) {
                        builder.appendWhere(" OR ")
                        builder.appendWhere("(")
                        builder.appendWhere("$column = ?")
                        selectionArgs.add(timestamp.toString())

                        builder.appendWhere(" AND ")
                        builder.appendWhere("rowid > ?")
                        selectionArgs.add(rowId.toString())
                        builder.appendWhere(")")
                    }

                    builder.appendWhere(")")
                }
                else if (base is SyncKey.ChannelName) {
                    // A base of the wrong kind for this order returns an empty list rather than an
                    // unbounded page.
                    Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::wrong base value for $order = $base")
                    return@runInTransaction listOf()
                }

                // Name ordering paginates the same way as the time orders, but compares channel
                // names and accepts only a ChannelName base.
                ChannelListOrder.CHANNEL_NAME_ALPHABETICAL ->
                if (base is SyncKey.Timestamp) {
                    Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::wrong base value for $order = $base")
                    return@runInTransaction listOf()
                }
                else if (base is SyncKey.ChannelName) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("(")
                    builder.appendWhere("$column $operator ?")

                    val rowId = base.rowId
                    val channelName = base.name

                    selectionArgs.add(channelName)

                    if (rowId != null) {
                        builder.appendWhere(" OR ")
                        builder.appendWhere("(")

                        builder.appendWhere("$column = ?")
                        selectionArgs.add(channelName)

                        builder.appendWhere(" AND ")
                        builder.appendWhere("rowid > ?")
                        selectionArgs.add(rowId.toString())

                        builder.appendWhere(")")
                    }

                    builder.appendWhere(")")
                }
            }

            // When empty channels are excluded, only rows with has_last_message equal to 1 remain.
            query.includeEmpty.also { includeEmpty ->
                if (!includeEmpty) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("has_last_message = 1")
                }
            }

            query.includeFrozen.also { includeFrozen ->
                if (!includeFrozen) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("is_frozen = 0")
                }
            }

            // Each channel-type filter adds a single flag test; any other value adds no clause.
            when (query.superChannelFilter) {
                ChannelTypeFilter.SUPER_CHANNEL_ONLY -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("is_super = 1")
                }
                ChannelTypeFilter.BROADCAST_CHANNEL_ONLY -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("is_broadcast = 1")
                }
                ChannelTypeFilter.EXCLUSIVE_CHANNEL_ONLY -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("is_exclusive = 1")
                }
                ChannelTypeFilter.NONSUPER_CHANNEL_ONLY -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("is_super = 0")
                }
                else -> Unit
            }

            // PUBLIC and PRIVATE test is_public against 1 and 0; any other filter value leaves
            // publicity unrestricted.
            query.publicChannelFilter.also { channelFilter ->
                when (channelFilter) {
                    PublicityFilter.PUBLIC -> {
                        builder.appendWhere(" AND ")
                        builder.appendWhere("is_public = 1")
                    }
                    PublicityFilter.PRIVATE -> {
                        builder.appendWhere(" AND ")
                        builder.appendWhere("is_public = 0")
                    }

                    else -> Unit
                }
            }

            // spec.whereIn receives the URL collection and column name, and the clause it adds
            // follows the " AND " appended here.
            query.channelUrls.also { channelUrls ->
                if (!channelUrls.isNullOrEmpty()) {
                    builder.appendWhere(" AND ")

                    spec.whereIn(channelUrls, "channel_url")
                }
            }

            // GLOB is case-sensitive, and the appended "*" turns the value into a prefix match,
            // for example "abc" becomes "abc*".
            query.customTypeStartsWith.also { customTypeStartsWith ->
                if (!customTypeStartsWith.isNullOrEmpty()) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("custom_type GLOB ?")

                    selectionArgs.add("$customTypeStartsWith*")
                }
            }

            query.createdBefore.also { createdBefore ->
                val haveTo = query.createdAfter
                // Both bounds are inclusive. createdBefore=100 with createdAfter=100 throws error
                // 400111, while 101 and 100 together select rows created at exactly 100 or 101.
                if (createdBefore != null) {
                    if (haveTo != null && createdBefore <= haveTo) {
                        throw ApiError("Invalid value: created_before is less than or equal to created_after.", 400111)
                    }
                    builder.appendWhere(" AND ")
                    builder.appendWhere("created_at <= ?")

                    selectionArgs.add(createdBefore.toString())
                }
            }

            // createdAfter adds its lower bound independently of createdBefore, and the pair was
            // already validated above.
            query.createdAfter.also { createdAfter ->
                if (createdAfter != null) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("created_at >= ?")

                    selectionArgs.add(createdAfter.toString())
                }
            }

            // Custom types use the same whereIn path as channel URLs; a null or empty list leaves
            // custom types unrestricted.
            query.customTypes.also { customTypes ->
                if (!customTypes.isNullOrEmpty()) {
                    builder.appendWhere(" AND ")

                    spec.whereIn(customTypes, "custom_type")
                }
            }

            // channelNameContains is wrapped in % on both sides, so it matches anywhere in the
            // name; SQLite LIKE ignores case only for ASCII letters by default.
            query.channelNameContains.also { channelNameContains ->
                if (channelNameContains != null) {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("channel_name LIKE ?")

                    selectionArgs.add("%$channelNameContains%")
                }
            }

            // All three invitation filters map to the INVITED member state, so inviter friendship
            // is not distinguished in this query.
            when(query.memberStateFilter) {
                InvitationFilterWithLabel.JOINED -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("member_state = ?")
                    selectionArgs.add(MemberState.JOINED.value)
                }
                InvitationFilterWithLabel.INVITED_BY_NON_FRIEND,
                InvitationFilterWithLabel.INVITED_BY_FRIEND,
                InvitationFilterWithLabel.INVITED -> {
                    builder.appendWhere(" AND ")
                    builder.appendWhere("member_state = ?")
                    selectionArgs.add(MemberState.INVITED.value)
                }

                else -> Unit
            }

            // Rows are sorted by the order column in the order's direction, then by rowid
            // ascending, which gives equal values a stable order that the rowid > ? boundary
            // relies on.
            val sortOrder =
                "${ChannelOrderColumns.getOrderColumn(query.order)} ${query.order.channelSortOrder}, rowid ${SortOrder.ASC.value}"

            // SQLiteQueryBuilder takes the limit as a string, which becomes the LIMIT clause on
            // the page.
            val limit = query.limit.toString()

            builder
                .query(target as SQLiteDatabase, ChannelColumns.PROJECTION, null, selectionArgs.toTypedArray(), null, null, sortOrder, limit)
                ?.use { cursor ->
                    Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::cursor count: ${cursor.count}")
                    // The cursor starts before the first row, so this positions it before the loop
                    // reads each row in turn.
                    if (!cursor.isAfterLast) {
                        cursor.moveToFirst()
                    }
                    while (!cursor.isAfterLast) {
                        readChannel(cursor)?.let {
                            // Rows that fail to deserialize, or that are not GroupChannel
                            // instances, are left out, so a page can hold fewer channels than the
                            // limit.
                            if (it is GroupChannel) {
                                list.add(it)
                            }
                        }
                        cursor.moveToNext()
                    }
                }

            Logger.devWithTag(LogTag.DB, ">> BaseChannelDaoImpl::loadChannels. list count: ${list.size}")
            return@runInTransaction list
        }
    }
}
