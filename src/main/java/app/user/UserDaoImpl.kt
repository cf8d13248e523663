package app.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.callbacks.MiscUtils
import app.callbacks.UserCacheParams
import app.store.DatabaseTask
import app.store.QueueStore
import logging.LogTag
import logging.Logger
import member.User

/**
 * The user table of the local cache (sendbird_user_table of ChatDatabaseHelper): the senders that
 * cached messages join to. Writes go through the first database, reads through the second.
 */
internal class UserDaoImpl(connection: SQLiteDatabase, target: SQLiteDatabase) : DatabaseTask(connection, target), QueueStore {

    /**
     * Upserts the users of the given params (UserDataSource.upsertUsersToDb) in one transaction.
     * A stored row is replaced only by a user seen later than the row's user_updated_at. Returns
     * the users written.
     */
    override fun loadBatch(taskTypes: ArrayList<String?>?): List<*>? {
        @Suppress("UNCHECKED_CAST")
        val params = (taskTypes as ArrayList<*>?)?.filterIsInstance<UserCacheParams>() ?: return emptyList<User>()
        Logger.devWithTag(LogTag.DB, ">> UserDaoImpl::upsertAll(), size=${params.size}")
        if (params.isEmpty()) return emptyList<User>()

        return MiscUtils.runInTransaction(connection) {
            val written = ArrayList<User>()
            for (param in params) {
                val user = param.user
                val userId = user.authUser.userId
                val storedAt = target.query(
                    "sendbird_user_table", arrayOf("user_updated_at"), "user_id = ?", arrayOf(userId),
                    null, null, null
                )?.use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else null }
                if (storedAt != null && storedAt >= param.updatedAt) continue

                val values = ContentValues()
                values.put("user_id", userId)
                values.put("user_nickname", user.authUser.nickname)
                values.put("user_plain_profile_url", user.authUser.profileUrl)
                values.put("user_require_auth", user.authUser.isRequireAuthForProfileImage)
                values.put("user_updated_at", param.updatedAt)
                values.put("user_hash", user.computeHashCode())
                values.put("serialized_data", user.toBytes())
                connection.insertWithOnConflict("sendbird_user_table", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                written.add(user)
            }
            written
        }
    }

    override fun clear() {
        Logger.devWithTag(LogTag.DB, ">> UserDaoImpl::clear()")
        connection.delete("sendbird_user_table", null, null)
    }
}
