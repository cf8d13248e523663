/*
 * Ties the local cache to the connection lifecycle. At construction it registers the channel
 * manager and itself on the command queue and installs a request handler, then reacts to each
 * command in onEvent. Logout, stop and connect-start commands stop the cache syncs, and logout
 * also clears memory, database and prefs. Authenticated commands can restart the syncs and
 * re-enter cached open channels, and they queue a flush on the single db thread. destroy tears the
 * session down in a fixed order and closes the database last; the channel manager is lazy and
 * pulls the database in on first use.
 */
package app.connect

import android.os.Build
import android.util.Log
import logging.Logger as AuthLogger
import app.callbacks.CacheMode
import app.callbacks.BroadcastChannelAction
import app.callbacks.ChatDatabase
import cache.ClearChannelsOperation
import cache.ClearMessageChunk
import cache.ClearMessagesOperation
import app.callbacks.Database
import app.callbacks.StorageType
import app.channel.ChannelExtensions
import app.channel.LatchCallback
import app.channel.OpenChannel2
import app.chat.ChatManager
import com.google.android.gms.internal.measurement.ExecutorHelpers
import app.command.AuthenticatedCommand
import app.command.EmptyCommand
import app.command.LogoutCommand
import app.command.ServicesFromLogiEventAltCommand
import app.command.StartConnectCommand
import app.command.StopCommand
import app.events.CountDownAction
import app.events.EventListener
import exception.ApiError
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import app.channel.listener.UserReadHandler
import logging.LogTag
import logging.Logger
import chat.sync2.ChannelManager
import chat.sync2.ConnectTask as LocalCachingJobsTask
import member.User
import app.prefs.LifecyclePrefs
import app.prefs.LocalCachePrefs
import app.prefs.PrefsStore
import command.Command
import push.token.PushTokenManager
import request.CacheRequestHandler
import app.util.NamedThreadFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ChatCacheManager(
    apiHost: String,
    @JvmField val context: CacheSessionState,
    dbProvider: Any?,
    commandFactoryProvider: Any?
) : EventListener {
    /**
     * Created on first use, and its construction reads dbInstance.value, so the database always
     * exists by the time the channel manager does.
     */
    private val channelManager = lazy {
        ChannelManager(context, context.core.requestQueue(), dbInstance.value, context.core.getStatCollector())
    }

    /**
     * Tasks given to this executor run one at a time in submission order; FlushTask and
     * ConnectTask are both sent here.
     */
    val executorService: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("scm-dbt"))

    /**
     * Only shut down in destroy, next to executorService.
     */
    val commandExecutor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("scm-ce"))

    /**
     * Always a plain ChatDatabase. It is closed as the last step of destroy.
     */
    internal val dbInstance: Lazy<Database> = lazy {
        Logger.debugWithTag(LogTag.DB, "No SqlcipherConfig. try initialize plain db")
        ChatDatabase()
    }

    /**
     * getChannelManager here forces the lazy channel manager, and with it the database, during
     * construction; the channel manager is added as a listener before this manager.
     */
    init {
        val core = context.core
        core.commandQueue.addListener(getChannelManager())
        core.commandQueue.addListener(this)
        // Requests from the queue are handled by a CacheRequestHandler bound to the same session
        // state.
        core.requestQueue().setHandler(CacheRequestHandler(context))
    }

    fun getChannelManager(): ChannelManager = channelManager.value

    /**
     * Whichever branch matches runs to completion on the calling thread, and handler is invoked
     * once afterwards, so the caller is signalled only after the whole reaction, including the
     * blocking channel refreshes below.
     */
    override fun onEvent(command: Command, handler: CountDownAction) {
        Logger.debugLog("onEvent() called with: command = [${command::class.simpleName}]")
        when {
            command is LogoutCommand -> handleLogout()
            // CacheMode.NONE stops the syncs but clears no memory or database cache.
            command is StopCommand || command == StartConnectCommand -> {
                Logger.debug("handleDisconnect")
                stopLocalCachingJobs(CacheMode.NONE)
            }
            command is EmptyCommand -> {
                // no-op
            }
            // Every authenticated command queues a flush; only the ServicesFromLogiEventAltCommand
            // subtype first refreshes cache state, restarts the caching jobs and re-enters open
            // channels.
            command is AuthenticatedCommand -> {
                if (command is ServicesFromLogiEventAltCommand) {
                    // Refreshed first so channelConfig reflects the session's current handler
                    // before the caching jobs start.
                    context.refreshCacheState()
                    // The nanoTime suffix gives this restart its own id, such as Re-123456789,
                    // which tags its log lines and its caching task.
                    val connectId = "Re-" + System.nanoTime()
                    // A null error starts the jobs as after a successful connect; the call blocks
                    // until the task finishes and returns at once when no user is logged in.
                    startLocalCachingJobs(connectId, null)

                    // Copies the cache under its lock, so the blocking refresh calls below run
                    // without holding it. The same lock guards the clear in stopLocalCachingJobs.
                    val openChannels = synchronized(OpenChannel2.openChannelCache) {
                        OpenChannel2.openChannelCache.values.toList()
                    }

                    Logger.debugLog("Enter open channels: ${openChannels.size}")
                    // Whether channels are re-entered is read from the main instance's session,
                    // not from this manager's context.
                    val mainInstance = ChatManager.getMainInstance(true)
                    if (mainInstance.context.core.session.autoEnterOpenChannels) {
                        // Failed channels are only collected here and evicted after every channel
                        // has been tried.
                        val errors = mutableListOf<OpenChannel2>()
                        openChannels.forEach {
                            try {
                                // block until the channel reports its result
                                val latch = CountDownLatch(1)
                                val errorRef = Ref.ObjectRef<ApiError?>()
                                it.refreshOperators(false, LatchCallback(errorRef, latch))
                                latch.await()
                                val error = errorRef.element
                                if (error != null) {
                                    // A reported error is thrown so the same catch handles it
                                    // together with any exception raised by the refresh call
                                    // itself.
                                    throw error
                                }
                            } catch (e: Exception) {
                                errors.add(it)
                            }
                        }

                        errors.forEach {
                            // Eviction is by url, so a channel that failed to refresh is dropped
                            // from openChannelCache.
                            OpenChannel2.CacheEvictor.evictFromCache(it.url)
                        }
                    }
                }

                val tokenStatus = PushTokenManager.state
                Logger.debugLog(">> SendbirdPushHelper::retryPendingAction() tokenStatus : $tokenStatus")
                if (tokenStatus.get() === PushTokenManager.PushTokenState.NeedToRegisterPushToken) {
                    Logger.debugLog("registerPushToken. handler: null")
                }

                // The flush runs later on the db thread; the result of submitIfEnabled is ignored
                // here, unlike in setupLocalCachingDataAndNotify, where a null result makes the
                // callback run directly.
                ExecutorHelpers.submitIfEnabled(executorService, FlushTask(this))
            }
            else -> {
            }
        }

        handler.invoke()
    }

    /**
     * Steps run in order: the session is marked terminated, stat collection and event
     * subscriptions stop, syncs stop with the requested clear mode, collections are disposed,
     * pending messages are flushed, executors stop, and the database is closed last.
     */
    fun destroy(clearCache: CacheMode) {
        Logger.debugLog("SendbirdChatMain destroy called")
        val core = context.core
        val networkMonitor = core.environment
        val session = core.session
        session.terminated = true

        AuthLogger.info("SendbirdAuthMain destroy called")
        val statCollector = core.getStatCollector()
        AuthLogger.info("destroy")
        // shutdownNow interrupts running stat tasks and drops queued ones; each flusher is then
        // destroyed.
        statCollector.executor.shutdownNow()
        for (collector in statCollector.flushers.values) {
            collector.destroy()
        }

        // Each broadcaster is unsubscribed with the key it derives for core, so core stops
        // receiving app-state and network events.
        core.applicationStateHandler.broadcaster.let { it.unsubscribe(it.keyOf(core)) }
        networkMonitor.broadcaster.let { it.unsubscribe(it.keyOf(core)) }
        try {
            // NetworkEnvironment follows the network with a NetworkCallback on every API level. An
            // unregister failure is only logged, and destroy continues.
            networkMonitor.detach()
        } catch (e: Exception) {
            AuthLogger.warn("unregisterNetworkCallback fails: ${e.message}")
        }
        core.stateFactory()

        // What is cleared follows clearCache; CacheMode.NONE only stops the syncs.
        stopLocalCachingJobs(clearCache)

        val channelManager = getChannelManager()
        Logger.debugLog("destroy")
        // The set is copied and cleared under its own lock, so nothing can be added to it while
        // the copied collections are disposed.
        synchronized(channelManager.sessions) {
            val collections = channelManager.sessions.toList()
            channelManager.sessions.clear()
            for (collection in collections) {
                collection.dispose(true)
            }
        }
        val dataSource = channelManager.dataSource
        Logger.debugLog("stopSyncManagers() called")
        // Same resumeSync-then-flush order as the database branch of stopLocalCachingJobs.
        // resumeSync stops every sync runner (channel, changelog, chunk, message and query syncs).
        dataSource.resumeSync()
        dataSource.flushPendingMessages()
        // The channel manager executors drop queued work through shutdownNow, while
        // executorService and commandExecutor get shutdown, which still lets tasks already queued
        // there, such as a pending flush, run.
        channelManager.cachedExecutor.shutdownNow()
        channelManager.userWorkerExecutor.shutdownNow()
        executorService.shutdown()
        commandExecutor.shutdown()

        context.core.commandQueue.removeListener(this)
        // Closed after every step that writes through the data sources.
        dbInstance.value.close()
    }

    /**
     * pendingLogin is cleared first so isLoggedOut() is already true. Any later
     * startLocalCachingJobs call therefore returns at once.
     */
    fun handleLogout() {
        Logger.debug("handleLogout()")
        // getAccessToken reads session.userId, so the token is blanked as well.
        context.core.session.userId = ""
        context.core.session.pendingLogin = null

        // Dropping the cached User makes getCurrentUser build a fresh one for the next login.
        context.currentUser = null
        stopLocalCachingJobs(CacheMode.DB_AND_MEMORY)

        // This removes every LocalCachePrefs key, including KEY_CHANGELOG_BASE_TS, which
        // stopLocalCachingJobs keeps.
        LocalCachePrefs.clearAll()
        Logger.debug("clearAckedCache()")
        PushTokenManager.ackedCache.clear(true)
    }

    /**
     * Runs LocalCachingJobsTask on a named thread and blocks on get() until it finishes, so
     * callers return only once the caching jobs have started.
     */
    fun startLocalCachingJobs(connectId: String, e: ApiError?) {
        Logger.debug("[$connectId] startLocalCachingJobs(), exception: $e, useLocalCache: ${context.useLocalCache.get()}, isLoggedOut: ${context.isLoggedOut()}")
        Logger.debugLog("[$connectId] startLocalCachingJobs(), exception: ${Log.getStackTraceString(e)}")

        // A logged-out session starts nothing; handleLogout relies on this.
        if (context.isLoggedOut()) {
            return
        }

        val channelManager = channelManager.value
        Logger.debug("[$connectId] startLocalCachingJobs(), exception: $e")
        Logger.logException(e)

        // The error and connectId are passed through to the task unchanged.
        ExecutorHelpers.submitOnNamedThread("cm-slcj", LocalCachingJobsTask(0, e, channelManager, connectId))
            .get()
    }

    /**
     * The syncs are stopped for every mode. DB_AND_MEMORY clears memory first, then the
     * database.
     */
    fun stopLocalCachingJobs(clearCache: CacheMode) {
        Logger.debug("stopLocalCachingJobs(), clearCache: $clearCache")

        val channelManager = channelManager.value

        Logger.debug("stopLocalCachingJobs() clearCache=$clearCache")

        // Every running sync stops (ChannelSyncManager and MessageSyncManager).
        channelManager.dataSource.resumeSync()

        // MEMORY_ONLY and DB_AND_MEMORY enter here; NONE and DB_ONLY skip it.
        if (clearCache == CacheMode.MEMORY_ONLY || clearCache == CacheMode.DB_AND_MEMORY) {
            channelManager.dataSource.let {
                val channelDataSource = it.channelDataSource
                Logger.debugLog(">> ChannelDataSource::clearCache()")
                channelDataSource.channelCache.clear()

                val messageDataSource = it.messageDataSource
                Logger.debugLog(">> MessageDataSource::clearMemoryCache()")
                // Sent and pending maps are cleared together under the data source's lock, so a
                // reader holding the lock never sees one cleared without the other.
                messageDataSource.lock.withLock {
                    messageDataSource.sentByChannel.clear()
                    messageDataSource.pendingByChannel.clear()
                }

                val userDataSource = it.userDataSource
                Logger.debugLog(">> UserDataSource::clearMemoryCache()")
                userDataSource.lock.withLock {
                    userDataSource.memCache.clear()
                }

                synchronized(OpenChannel2.openChannelCache) {
                    OpenChannel2.openChannelCache.clear()
                }

                // started is reset only in the memory-clearing modes; DB_ONLY leaves it as it was.
                channelManager.started.set(false)
            }
        }

        // DB_ONLY and DB_AND_MEMORY enter here; with DB_AND_MEMORY channelCache was already
        // cleared above, so the channel list below is empty and only the table clears take effect.
        if (clearCache == CacheMode.DB_ONLY || clearCache == CacheMode.DB_AND_MEMORY) {
            val dataSource = channelManager.dataSource
            Logger.debugLog("stopSyncManagers() called")
            dataSource.resumeSync()
            // Pending messages are flushed before the message table is cleared below.
            dataSource.flushPendingMessages()

            // The sync progress lives in LocalCachePrefs, which is cleared below.

            Logger.debugLog("clearing db caches.")
            channelManager.dataSource.let {
                val channelDataSource = it.channelDataSource
                Logger.debugLog(">> ChannelDataSource::clearDb()")
                Logger.debugLog(">> ChannelDataSource::resetAllMessageChunk()")
                // A snapshot of the cached channels; each one is broadcast, has its message chunk
                // reset, and is written back to memory and database before the channel table is
                // cleared.
                val channels = channelDataSource.channelCache.values.toList()
                for (channel in channels) {
                    channelDataSource.broadcaster.broadcast(BroadcastChannelAction(channel, 0))
                    ChannelExtensions.updateMessageChunk(channel, ClearMessageChunk)
                }
                channelDataSource.upsertChannels(channels, StorageType.MEMORY_AND_DB)
                channelDataSource.runDbJob(ClearChannelsOperation(), Unit)

                val messageDataSource = it.messageDataSource
                Logger.debugLog(">> MessageDataSource::clearDb()")
                messageDataSource.runDbJob(ClearMessagesOperation(), Unit)

                it.userDataSource.clearDb()

                // clear non-databaseable prefs
                val changelogBaseTs = LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")
                LocalCachePrefs.clearAll()
                if (changelogBaseTs != null) {
                    LocalCachePrefs.putLong("KEY_CHANGELOG_BASE_TS", changelogBaseTs)
                }
            }
        }
    }

    companion object {
        /**
         * Stores the api host only when a user is present, then hands the rest to ConnectTask on
         * executorService; if submitIfEnabled returns null the task never runs, so the callback is
         * answered directly with the same user and error.
         */
        fun setupLocalCachingDataAndNotify(
            cacheManager: ChatCacheManager,
            currentUser: User?,
            currentApiHost: String?,
            e: ApiError?,
            connectId: String,
            callback: UserReadHandler
        ) {
            Logger.debugFormat("[$connectId] >> setupLocalCachingDataAndNotify(). useLocalCaching: %s, e: %s", cacheManager.context.useLocalCache.get(), Log.getStackTraceString(e))

            if (currentUser != null) {
                currentApiHost?.let {
                    LifecyclePrefs.putString("KEY_CURRENT_API_HOST", it)
                }
            }

            val future = ExecutorHelpers.submitIfEnabled(cacheManager.executorService, ConnectTask(cacheManager, e, connectId, callback, currentUser))
            if (future == null) {
                callback.onResult(currentUser, e)
            }
        }
    }
}
