/*
 * Keeps user cache entries in two places: a database reached through queued jobs, and an in-memory
 * map keyed by user id. Both upsert paths first keep only entries tied to a group or open channel,
 * and they return an empty list when none remain. Memory updates run under a lock, so the read,
 * compare and write for each user cannot interleave with another update.
 */
package app.callbacks

import app.channel.GroupChannel
import app.channel.OpenChannel
import app.connect.CacheSessionState
import logging.Logger as InternalLogger
import message.migration.Migration
import app.store.Clearable
import app.store.QueueStore
import member.User

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * This is a sub-repository that handles user data only.
 */
class UserDataSource(
    override val cacheManager: CacheSessionState,
    override val dbHelper: Database
) : BaseDataSource<QueueStore>(dbHelper) {
    /**
     * Read from dbHelper on each access; no migrations are declared below.
     */
    override val db: QueueStore
        get() = dbHelper.statements

    override val migrations: Set<Migration<QueueStore>>
        get() = emptySet()

    // Mem cache
    val lock = ReentrantLock()
    /**
     * Keyed by user id. Each entry holds a fresh User built from the incoming user's authUser.
     */
    val memCache = ConcurrentHashMap<String, UserCacheParams>()

    fun clearDb(): Boolean {
        InternalLogger.debug(">> UserDataSource::clearDb()")
        return addDbJobForced(true, true, ClearUsersOperation())
    }

    fun upsertUsersToDb(users: ArrayList<UserCacheParams>): List<*> {
        InternalLogger.debug(">> UserDataSource::upsertUsersToDb()")

        // Filtering users
        val filteredUsers = filterUserChannels(users)
        val empty = emptyList<Any?>()
        // Returns without queuing any database job when no entry passes the filter.
        if (filteredUsers.isEmpty()) return empty

        return addDbJob(empty, ChainedCallback(0, filteredUsers))
    }

    fun upsertUserToMemCache(users: ArrayList<UserCacheParams>): List<User> {
        InternalLogger.debug(">> UserDataSource::upsertUserToMemCache()")

        // Filtering users
        val filteredUsers = filterUserChannels(users)
        if (filteredUsers.isEmpty()) return emptyList()

        return lock.withLock {
            val updatedUsers = ArrayList<User>()
            for (newUser in filteredUsers) {
                val user = newUser.user
                val currentUserCache = memCache[user.authUser.userId]
                if (currentUserCache == null) {
                    memCache[user.authUser.userId] = UserCacheParams.copyWithUser(newUser, User(user.authUser))
                    updatedUsers.add(user)
                } else if ((currentUserCache.updatedAt < newUser.updatedAt) && (currentUserCache.user.computeHashCode() != user.computeHashCode())) {
                    memCache[user.authUser.userId] = UserCacheParams.copyWithUser(newUser, User(user.authUser))
                    updatedUsers.add(user)
                }
            }
            // Holds the incoming User objects, not the copies stored in the map. A user repeated
            // in the input is compared against the entry just stored for it.
            updatedUsers
        }
    }

    companion object {
        /**
         * Keeps only entries whose channel is a group or an open channel.
         */
        @JvmStatic
        fun filterUserChannels(list: ArrayList<UserCacheParams>): ArrayList<UserCacheParams> =
            list.filterTo(ArrayList()) {
                it.channel is GroupChannel || it.channel is OpenChannel
            }
    }
}
