/*
 * Runs database jobs against a data access object and falls back to a default value whenever the
 * database is closed, caching is off or the job fails. addDbJob and its two aliases check the
 * session's cache flag and logout state first. addDbJobForced needs only an open database, and it
 * may hand the job to a background executor and wait for the result. Every path ends in runDbJob,
 * which turns any failure into a call to clearCachedData. That call switches local caching off for
 * the session, so later gated jobs return their defaults.
 */
package app.callbacks

import android.database.sqlite.SQLiteFullException
import android.util.Log
import app.chat.ChatManager
import app.connect.CacheSessionState
import app.executor.NamedExecutor
import app.prefs.LifecyclePrefs
import app.store.Clearable
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import logging.LogLevel
import logging.Logger
import message.migration.Migration

abstract class BaseDataSource<Dao : Clearable>(val database: Database) {

    /**
     * A unit of work that receives the data access object as a Clearable; returning null makes
     * runDbJob hand back the caller's default instead.
     */
    interface DbJob<Dao, R> {
        @Throws(IOException::class)
        fun execute(db: Clearable): R?
    }

    /**
     * Background executor used only by addDbJobForced when alsoWorkEnabled is set.
     */
    private val dbExecutor: ExecutorService =
        NamedExecutor.create("bds-db")

    abstract val cacheManager: CacheSessionState
    abstract val dbHelper: Database
    abstract val db: Dao?
    abstract val migrations: Set<Migration<Dao>>

    /**
     * The method is synchronized, and compareAndSet lets only the first caller that finds caching
     * on switch it off and, when clear is true, wipe the cached data. Later calls only log the
     * stack trace.
     */
    @Synchronized
    fun clearCachedData(e: Throwable, clear: Boolean) {
        Logger.warnLocalCacheFallback(Log.getStackTraceString(e))
        if (cacheManager.useLocalCache.compareAndSet(true, false)) {
            Logger.debug("clearCachedData: $clear")
            if (clear) {
                val errorResult = ChatManager.clearCachedData(cacheManager.params.context, null)
                Logger.info("++ clearing cached data finished.")
                Logger.debug("++ clearing cached data error: ${Log.getStackTraceString(errorResult)}")
            }
        }
    }

    /**
     * Runs the job on the calling thread only when the database is open and db is non-null;
     * otherwise it returns defaultValue. A disk-full error turns caching off but keeps the data,
     * and any other Throwable turns caching off and clears it. The SQLiteFullException catch must
     * come before the Throwable one, or a full disk would also wipe the cache.
     */
    fun <T> runDbJob(job: DbJob<Dao, T>, defaultValue: T): T {
        try {
            Logger.debug("BaseDataSource::run(). db opened: ${dbHelper.isOpen()}")
            if (dbHelper.isOpen()) {
                db?.let {
                    return job.execute(it) ?: defaultValue
                }
            }
        } catch (e: SQLiteFullException) {
            // no space left on the device
            clearCachedData(e, false)
        } catch (e: Throwable) {
            // any other database failure
            clearCachedData(e, true)
        }
        return defaultValue
    }

    /**
     * The job runs only while local caching is on, the user is not logged out and the database is
     * open; otherwise it is skipped and defaultValue is returned. The cast is unchecked, so a job
     * built for another Dao type fails inside execute, where runDbJob catches the error and clears
     * the cache.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> addDbJob(defaultValue: T, job: DbJob<*, *>): T {
        Logger.debug("BaseDataSource::addDbJob(). useCaching: ${cacheManager.useLocalCache.get()}, currentUser: ${cacheManager.currentUser}, db opened: ${dbHelper.isOpen()}")
        return if (cacheManager.useLocalCache.get() && !cacheManager.isLoggedOut() && dbHelper.isOpen()) {
            runDbJob(job as DbJob<Dao, T>, defaultValue)
        } else {
            defaultValue
        }
    }

    /** addDbJob, under the names the channel manager and repositories call. */
    fun <T> addDbJob2(defaultValue: T, job: DbJob<*, *>): T = addDbJob(defaultValue, job)
    /**
     * Same checks and defaults as addDbJob.
     */
    fun <T> withDatabase(defaultValue: T, job: DbJob<*, *>): T = addDbJob(defaultValue, job)

    /**
     * Ignores the cache flag and logout state and requires only an open database. With
     * alsoWorkEnabled set, the job goes to dbExecutor and the caller blocks on get(). If the
     * executor refuses the job or waiting throws, the error is logged and the job runs inline
     * instead.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> addDbJobForced(
        defaultValue: T,
        alsoWorkEnabled: Boolean,
        job: DbJob<*, *>
    ): T {
        job as DbJob<Dao, T>
        Logger.debug("BaseDataSource::addDbJobForced(). db opened: ${dbHelper.isOpen()}")

        return if (dbHelper.isOpen()) {
            if (alsoWorkEnabled)
                try {
                    (ExecutorHelpers.submitIfEnabled(dbExecutor) { runDbJob(job, defaultValue) } ?:
                    throw RejectedExecutionException("dbWorker is not enabled!!")).get()
                } catch (t: Throwable) {
                    Logger.devThrowable(t)
                    runDbJob(job, defaultValue)
                }
            else
                runDbJob(job, defaultValue)
        } else {
            defaultValue
        }
    }

    /**
     * Runs only while caching is on, and each migration runs as a gated job whose true result sets
     * the completion flag. The same flag is read before every migration, so once it is set all of
     * them are skipped. An exception that reaches this loop is logged at WARN level and the next
     * migration is tried.
     */
    fun runManualMigration() {
        Logger.debug(">> ChannelDataSourceImpl::runManualMigration(${cacheManager.useLocalCache.get()})")

        if (cacheManager.useLocalCache.get()) {
            for (migration in migrations) {
                val prefs = LifecyclePrefs
                if (prefs.getBooleanOrNull("KEY_MIGRATION_MESSAGE_COLUMN_FILL_COMPLETED") == true) {
                    continue
                }
                try {
                    if (addDbJob(false, ManualMigrationJob(migration))) {
                        prefs.putBoolean("KEY_MIGRATION_MESSAGE_COLUMN_FILL_COMPLETED", true)
                    }
                } catch (e: Exception) {
                    val tag = Logger.defaultTag.tag()
                    Logger.log(tag, "Failed to run manual migration: $migration" + "\n" + Logger.stackTrace(e), LogLevel.WARN)
                }
            }
        }
    }
}
