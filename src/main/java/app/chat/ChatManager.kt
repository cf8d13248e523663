/*
 * Keeps the process-wide chat state in one singleton. init() sets log levels, checks the app id,
 * and then either reuses the current setup or rebuilds it. A rebuild shuts down the old executors,
 * creates new single-thread main and cache executors, and queues an InitCallable. That callable
 * publishes mainComponent and then runs setupLocalCache on the cache executor. isInitialized needs
 * both flags: initialized is set at the end of init(), while databaseSetupFinished is set only
 * when setupLocalCache finishes, whether it succeeds or falls back. Most entry points reach the
 * component through getMainInstance, and destroy() clears the flags and the component, so init()
 * must run again afterwards.
 */
package app.chat

import android.content.Context
import android.os.Build
import android.util.Log
import app.auth.AuthManager
import app.cache.runOnAppThread
import app.callbacks.CacheMode
import app.callbacks.DispatchLambda2
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.ConnectionLifecycleDispatcher
import app.channel.listener.ConnectionLifecycleHandler
import app.channel.listener.GroupChannelEventListener
import app.channel.listener.OpenChannelEventListener
import app.channel.listener.ThreadEventListener
import app.connect.ChatCacheManager
import app.connection.ApplicationState
import app.connection.ConnectionClient
import app.connection.SdkConstants
import app.core.LogLevel as CoreLogLevel
import logging.Logger as CoreLogger
import logging.LogLevel as CoreLoggerLevel
import exception.ApiError
import app.channel.listener.UserEventHandler as AuthCallback
import app.handler.InitResultCallback
import logging.LogLevel
import logging.Logger
import app.params.InitParams
import app.params.MessageCollectionCreateParams
import app.prefs.LifecyclePrefs
import app.prefs.LocalCachePrefs
import app.prefs.LocalCachePrefsInit
import app.prefs.UserLifecyclePrefs
import app.product.Platform
import app.product.Product
import app.product.SdkIdentifier
import app.rpc.DatabaseListener
import member.User
import app.util.ThreadUtils
import chat.sync2.DispatchLambda
import collection.GroupChannelMessageCollection
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.lang.ref.WeakReference
import java.security.Provider
import java.security.Security
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.conscrypt.Conscrypt

/** @suppress */
object ChatManager {

    /**
     * Runs the AuthManager tasks queued by authenticate one at a time, in submission order. init()
     * and destroy() only replace or shut down the main and cache executors, so this one is never
     * touched here.
     */
    internal val singleThreadExecutor: ExecutorService = ThreadUtils.newSingleThreadExecutor("sbc_we")
    /**
     * Keyed by caller identifier; adding again with the same identifier replaces the stored
     * handler.
     */
    private val connectionHandlers: ConcurrentHashMap<String, ConnectionLifecycleHandler> = ConcurrentHashMap()

    /**
     * Holds the params of the latest init() so isSameInitParams can compare even before a
     * component exists. Because the reference is weak, the params can be collected, and then only
     * the live component's params count.
     */
    private var initParamsRef: WeakReference<InitParams>? = null
    /**
     * Null until InitCallable sets it on the main executor; init() clears it before rebuilding and
     * destroy() clears it too.
     */
    internal var mainComponent: ChatCacheManager? = null
    /**
     * Recreated on every rebuilding init(); InitCallable runs on it, and getMainInstance queues a
     * no-op on it to wait for that work.
     */
    internal var mainExecutor: ExecutorService? = null
    /**
     * Runs SqlCipherConfigCheckTask and then setupLocalCache, in that order, because it has a
     * single thread.
     */
    internal var cacheExecutor: ExecutorService? = null
    /**
     * Set true at the end of init(); set false by destroy() or by a failed InitCallable.
     */
    internal var initialized: Boolean = false
    /**
     * Set false at the start of each rebuild and true by setupLocalCache on both its success and
     * fallback paths.
     */
    @JvmField
    internal var databaseSetupFinished = false

    /**
     * Passed to AuthInitParams when InitCallable builds the client.
     */
    internal val mainSdkInfo: SdkIdentifier = SdkIdentifier(Product.CHAT, Platform.ANDROID, "4.31.1")

    /**
     * Gives null instead of throwing while either flag is false, logging both flags so the cause
     * shows in the log.
     */
    @get:JvmStatic @get:JvmName("getConfig")
    val sessionInfo: ChannelConfig?
        get() = if (isInitialized) {
            getMainInstance(true).context.cacheState
        } else {
            Logger.debug("SendbirdChat is not initialized($initialized/$databaseSetupFinished).")
            null
        }

    /**
     * Goes through getMainInstance, so it throws RuntimeException when no component exists; the
     * connection-handler methods and setForegroundState inherit that.
     */
    val connectionClient: ConnectionClient
        get() = getMainInstance(true).context.core

    /**
     * Any exception, including a missing component, gives null instead of being passed on.
     */
    val currentUser: User?
        get() = try {
            getMainInstance(true).context.currentUser
        } catch (e: Exception) {
            null
        }

    internal val isInitialized: Boolean
        get() = initialized && databaseSetupFinished

    /**
     * Called on a background thread from init(). insertProviderAt with position 1 puts Conscrypt
     * first in the JCA provider order, so later TLS lookups prefer it. That call returns -1 when
     * the provider is already installed, which is what a repeated init() logs.
     */
    private fun initConscrypt() {
        Logger.dev("initConscrypt")

        try {
            val provider: Provider = Conscrypt.newProvider()
            val index = Security.insertProviderAt(provider, 1)
            Logger.dev("conscrypt inserted at $index")
        } catch (e: NoClassDefFoundError) {
            // A missing conscrypt dependency is only reported below API 29.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Logger.warn(
                    "[SendbirdChat] Couldn't locate conscrypt dependency from your build.gradle. " +
                            "If this is intended, you can safely ignore this log.\n" +
                            "Detail error = ${Log.getStackTraceString(e)}"
                )
            }
        } catch (e: Throwable) {
            // Any other failure is logged whatever the API level.
            Logger.warn(
                "[SendbirdChat] TLS 1.3 might be disabled for some unknown reason. " +
                        "If this is intended, you can safely ignore this log.\n" +
                        "Detailed error = ${Log.getStackTraceString(e)}"
            )
        }
    }

    /**
     * Lets init() skip rebuilding. Returns true only when app id and localCacheConfig
     * both match and local cache mode is on.
     */
    private fun isSameInitParams(_initParams: InitParams): Boolean {
        val prevInitParams: InitParams? = initParamsRef?.get()
        val currentMain = mainComponent
        // The live component's params take precedence; the weakly held params count only when no
        // component exists.
        val mainInitParams: InitParams? = currentMain?.context?.params ?: prevInitParams
        // With no component, takeIf turns false into null, so the mode is true only when earlier
        // params are still reachable. If setupLocalCache fell back and set useLocalCache false, a
        // repeat init() rebuilds.
        val localCacheMode: Boolean? = currentMain?.context?.useLocalCache?.get() ?: (prevInitParams != null).takeIf { it }

        // Example: the first init() has no component and no earlier params, so this is false. A
        // second init() with the same appId and localCacheConfig, while the component has caching
        // on, gives true.
        val sameInitParams: Boolean = (mainInitParams != null
                && mainInitParams.appId == _initParams.appId
                && mainInitParams.localCacheConfig == _initParams.localCacheConfig
                && localCacheMode == true)
        Logger.dev("current params: $_initParams, previous main params: ${currentMain?.context?.params}, initParamsInProgress: $prevInitParams, same params: $sameInitParams")
        return sameInitParams
    }


    /**
     * Returns before any setup finishes; the outcome reaches callers only through
     * completionHandler.
     */
    fun init(initParams: InitParams, completionHandler: InitResultCallback?) {
        // Levels change only while the logger sits above DEV in order, so a logger at DEV or below
        // keeps its level.
        if (Logger.level.order > LogLevel.DEV.order) {
            val logLevel = when (initParams.logLevel) {
                ChatLogLevel.VERBOSE -> LogLevel.VERBOSE
                ChatLogLevel.DEBUG -> LogLevel.DEBUG
                ChatLogLevel.INFO -> LogLevel.INFO
                ChatLogLevel.WARN -> LogLevel.WARN
                ChatLogLevel.ERROR -> LogLevel.ERROR
                ChatLogLevel.NONE -> LogLevel.NONE
            }
            Logger.level = if (logLevel == LogLevel.INTERNAL) LogLevel.VERBOSE else logLevel

            val coreLogLevel = when (initParams.logLevel) {
                ChatLogLevel.VERBOSE -> CoreLogLevel.VERBOSE
                ChatLogLevel.DEBUG -> CoreLogLevel.DEBUG
                ChatLogLevel.INFO -> CoreLogLevel.INFO
                ChatLogLevel.WARN -> CoreLogLevel.WARN
                ChatLogLevel.ERROR -> CoreLogLevel.ERROR
                ChatLogLevel.NONE -> CoreLogLevel.NONE
            }
            // The core enum is mapped once more into the separate logging library's enum used by
            // CoreLogger.
            val coreLoggerLevel = when (coreLogLevel) {
                CoreLogLevel.VERBOSE -> CoreLoggerLevel.VERBOSE
                CoreLogLevel.DEBUG -> CoreLoggerLevel.DEBUG
                CoreLogLevel.INFO -> CoreLoggerLevel.INFO
                CoreLogLevel.WARN -> CoreLoggerLevel.WARN
                CoreLogLevel.ERROR -> CoreLoggerLevel.ERROR
                CoreLogLevel.NONE -> CoreLoggerLevel.NONE
            }
            CoreLogger.level = if (coreLoggerLevel == CoreLoggerLevel.INTERNAL) CoreLoggerLevel.VERBOSE else coreLoggerLevel
        }

        Logger.info("init: $initParams")
        // An empty or whitespace-only app id fails before any executor, flag or component changes.
        if (initParams.appId.isBlank()) {
            Logger.error("App ID should contain a valid value.")
            runOnAppThread(completionHandler, DispatchLambda2(1, completionHandler))
            return
        }

        val previousMain: ChatCacheManager? = mainComponent

        val sameInitParams = isSameInitParams(initParams)
        if (sameInitParams) {
            Logger.dev("same init. useCaching: true isDbOpened = ${previousMain?.dbInstance?.value?.isOpen()}, isDatabaseSetupFinished = $databaseSetupFinished")
            // The success callback goes onto the current main executor, so it runs after any init
            // work still queued there. If there is no main executor, nothing is called.
            mainExecutor?.let { executor -> ExecutorHelpers.submitIfEnabled(executor, Callable { completionHandler?.onInitResult(true) }) }
            return
        }

        val tasks = mutableListOf<Runnable>().apply {
            // shutdownNow returns tasks that never started; they are collected from both
            // executors.
            mainExecutor?.let { addAll(it.shutdownNow()) }
            cacheExecutor?.let { addAll(it.shutdownNow()) }
        }
        initParamsRef = WeakReference(initParams)
        // Clearing the component makes getMainInstance wait for the new one; the old one goes to
        // InitCallable, which destroys it.
        mainComponent = null

        // Tasks drained from the old executors run here, on the caller's thread, before the new
        // executors exist.
        for (task: Runnable in tasks) task.run()

        // The timestamp suffix tells apart threads from successive rebuilds.
        mainExecutor = ThreadUtils.newSingleThreadExecutor("sbc_cmce_${System.currentTimeMillis()}")
        cacheExecutor = ThreadUtils.newSingleThreadExecutor("sbc_ce_${System.currentTimeMillis()}")
        // thread {} starts at once, so provider setup does not block init().
        thread { initConscrypt() }

        val context = initParams.context
        SdkConstants.initialize(context, isAppInForeground = true)

        val localCacheContext = context.applicationContext
        // The lock keeps the null check and the submission together across threads. The prefs load
        // on a named background thread, so they may still be null just after this block.
        synchronized(LocalCachePrefs) {
            if (LocalCachePrefs.prefs == null) {
                ExecutorHelpers.submitOnNamedThread("lcp_init", LocalCachePrefsInit(localCacheContext))
            }
        }
        UserLifecyclePrefs.initPrefs(context.applicationContext)
        LifecyclePrefs.initPrefs(context.applicationContext)

        // Cleared before the callable is queued, so isInitialized stays false until the new
        // database setup ends.
        databaseSetupFinished = false
        ExecutorHelpers.submitIfEnabled(
            mainExecutor,
            InitCallable(
                previousMain,
                context,
                initParams,
                completionHandler,
                this,
            )
        )

        initialized = true
    }

    /** The main instance, as the callers that ask for the component name it. */
    internal fun getMainComponent(checkAuth: Boolean): ChatCacheManager = getMainInstance(checkAuth)

    /**
     * When init() has run but the component is not yet set, a no-op is queued on the single-thread
     * main executor. Its completion means any earlier InitCallable has finished. The wait lasts at
     * most seven seconds, and any error from it is swallowed before the component is checked
     * again.
     */
    @Throws(RuntimeException::class)
    internal fun getMainInstance(checkAuth: Boolean): ChatCacheManager {
        if (mainComponent == null && initialized){
            try {
                ExecutorHelpers.submitIfEnabled(mainExecutor, UnitCallable())?.get(7L, TimeUnit.SECONDS)
            } catch (e: Exception){}
        }

        val currentMain = mainComponent
        if (currentMain == null) {
            val message = "SendbirdChat instance hasn't been initialized yet. Try SendbirdChat.init()."
            Logger.error(message)
            throw RuntimeException(message)
        }

        // With checkAuth, an unfinished database setup is only logged; the component is still
        // returned.
        if (checkAuth && !databaseSetupFinished) {
            val message = "SendbirdChat db setup is not finished yet."
            Logger.error(message)
        }

        return currentMain
    }


    /**
     * Runs on the cache executor and blocks it until DatabaseListener counts down the latch, or
     * for at most 60 seconds. Either way it ends by setting databaseSetupFinished and reporting to
     * finalHandler: null on success, the throwable otherwise.
     */
    internal fun setupLocalCache(chatMain: ChatCacheManager, context: Context, appId: String, finalHandler: InitResultHandler): Unit {
        val ctx = chatMain.context

        try {
            val latch = CountDownLatch(1)
            val applicationContext = context.applicationContext
            val listener = DatabaseListener(finalHandler, latch)
            chatMain.getChannelManager().dataSource.dbSettings.initialize(applicationContext, listener)
            // await returns false on timeout; the ApiError thrown then takes the same fallback
            // path as any other failure.
            if (!latch.await(60L, TimeUnit.SECONDS)) {
                throw ApiError("Db initialize took more than 60 seconds.", 800700)
            }
            // Prefs are written only after the database is ready.
            LifecyclePrefs.putString("KEY_CURRENT_APPID", appId)
            LifecyclePrefs.putBoolean("KEY_SQLCIPHER_ENABLED", false)

            databaseSetupFinished = true
            runOnAppThread(finalHandler) { it.onResult(null) }
        } catch (e: Throwable) {
            Logger.warn("++ Changing to useLocalCache=false mode from exception:\n${Log.getStackTraceString(e)}")

            // compareAndSet only turns caching off; a value that is already false stays false.
            // This also makes the next same-params init() rebuild.
            ctx.useLocalCache.compareAndSet(true, false)
            clearCachedData(context, chatMain)
            databaseSetupFinished = true
            runOnAppThread(finalHandler) { it.onResult(e) }
        }
    }

    @JvmStatic
    fun clearCachedData(context: Context, handler: ChatCacheManager?): ApiError? {
        Logger.error("clearCachedDataBlocking")

        runCatching {
            // The changelog base timestamp survives the prefs reset.
            val prevChangeLogTimestamp = LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")
            // All local cache prefs go before the component is looked up, so they are cleared even
            // when the method returns early.
            LocalCachePrefs.clearAll()
            prevChangeLogTimestamp?.let {
                LocalCachePrefs.putLong("KEY_CHANGELOG_BASE_TS", it)
            }

            // The passed component is used if given; otherwise the main instance is used without
            // the auth check.
            val chatMain: ChatCacheManager = handler ?: run {
                try {
                    getMainInstance(false)
                } catch (e: Exception) {
                    Logger.debug("clearCachedDataBlocking: chatMain is not initialized yet. ${e.message}")
                    // runCatching is inline, so this return leaves clearCachedData itself with no
                    // error.
                    return null
                }
            }


            // Database jobs are stopped and the database closed before its file is deleted.
            chatMain.stopLocalCachingJobs(CacheMode.DB_ONLY)
            chatMain.dbInstance.value.close()

            Logger.debug("deleteDatabase()")
            val dbFile = context.getDatabasePath("sendbird_master.db")
            (if (dbFile.exists()) {
                Logger.debug("deleteDatabase() dbFile exists")
                dbFile.delete()
            } else {
                Logger.debug("deleteDatabase() dbFile doesn't exist")
                true
            })
        }.onSuccess { isDeleted ->
            if (!isDeleted) {
                return ApiError("Failed to clear cached data.", 800700)
            }
        }.onFailure { th ->
            Logger.debug("Exception in deleting database. ${Log.getStackTraceString(th)}")
            // Any throwable from the steps above is wrapped with code 0.
            return ApiError(0, th)
        }

        return null
    }

    fun destroy(clearCache: CacheMode) {
        try {
            // A missing component throws here and is ignored, so the executors and flags below are
            // still reset.
            val chatMain = getMainInstance(false)
            chatMain.destroy(clearCache)
            SdkConstants.initialize(chatMain.context.params.context, isAppInForeground = false)
        } catch (e: Exception) {}
        // shutdown lets queued tasks finish; a later init() calls shutdownNow on these executors
        // again.
        mainExecutor?.shutdown()
        cacheExecutor?.shutdown()
        initialized = false
        databaseSetupFinished = false
        mainComponent = null
    }

    @JvmSynthetic
    internal fun createMessageCollection(createParams: MessageCollectionCreateParams): GroupChannelMessageCollection {
        // The list params are copied, so the default sizes below never change the caller's object.
        val params = createParams.messageListParams.copy()
        val channel = createParams.channel
        val startingPoint = createParams.startingPoint
        val handler = createParams.messageCollectionHandler
        val messageParams = MessageCollectionCreateParams(channel, params, startingPoint, handler).apply {
            active = createParams.active
        }

        val chatMain = getMainInstance(true)
        val channelManager = chatMain.getChannelManager()
        val dispatcher = DispatchLambda(3, chatMain)

        // Non-positive sizes fall back to 40. For example, a previousResultSize of 0 becomes 40,
        // while 25 stays 25.
        if (params.previousResultSize <= 0) {
            Logger.warn("-- warning (previous size is set the default value)")
            params.previousResultSize = 40
        }

        if (params.nextResultSize <= 0) {
            Logger.warn("-- warning (next size is set the default value)")
            params.nextResultSize = 40
        }

        val collection = GroupChannelMessageCollection(
            context = channelManager.context,
            channelManager = channelManager,
            route = channelManager.messageManagerLazy.value,
            statsCollectorManager = channelManager.statsCollectorManager,
            dispatcher = dispatcher,
            userId = channelManager.context.currentUser?.authUser?.userId ?: "no_user",
            channel = channel,
            params = messageParams,
        )

        // When the collection is already disposed, a non-null handler is skipped; otherwise the
        // handler is assigned, even when it is null.
        if (handler != null && collection.isDisposed) {
            Logger.warn("MessageCollectionHandler is not set because collection has been disposed")
        } else {
            collection.dispatcher = handler
        }

        // The collection is registered in the channel manager's sessions while holding that list's
        // lock.
        synchronized(channelManager.sessions) {
            channelManager.sessions.add(collection)
        }
        return collection
    }

    @JvmStatic
    fun addConnectionHandler(identifier: String, handler: ConnectionLifecycleHandler) {
        Logger.debug("id: $identifier, handler: $handler")
        if (identifier.isEmpty()) return
        connectionHandlers[identifier] = handler
        val client = connectionClient
        val dispatcher = ConnectionLifecycleDispatcher(handler)
        if (identifier.isNotEmpty()) {
            client.session.counter.subscribe(identifier, dispatcher, false)
        }
    }

    @JvmStatic
    fun removeConnectionHandler(identifier: String): ConnectionLifecycleHandler? {
        if (identifier.isEmpty()) return null
        val client = connectionClient
        if (identifier.isNotEmpty()) {
            client.session.counter.remove(identifier)
        }
        return connectionHandlers.remove(identifier)
    }

    /**
     * Synchronized on the singleton. It needs only initialized, not a finished database setup. An
     * empty userId is reported back through the handler; otherwise the work is queued on
     * singleThreadExecutor.
     */
    @Synchronized
    @JvmSynthetic
    internal fun authenticate(
        userId: String,
        nickname: String?,
        authTokenType: AuthTokenType,
        apiToken: String?,
        completionHandler: AuthCallback,
    ) {
        Logger.debug("-- isInitialized=($initialized, $isInitialized)")

        if (!initialized) {
            Logger.error("SendbirdChat.init() should be called with returning true prior to authenticateFeed().")
            throw RuntimeException("SendbirdChat.init() should be called with returning true prior to authenticateFeed().")
        }

        if (userId.isEmpty()) {
            runOnAppThread(completionHandler, UserIdEmptyHandler)
            return
        }

        ExecutorHelpers.submitIfEnabled(singleThreadExecutor, AuthManager(completionHandler, userId, nickname, authTokenType, apiToken, 1))
    }

    @JvmSynthetic
    internal fun addChannelHandler(identifier: String, handler: BaseChannelEventListener) {
        Logger.debug("id: $identifier, handler: $handler")
        if (identifier.isEmpty()) return
        val channelManager = getMainInstance(true).getChannelManager()
        // The first matching type wins, so branch order matters for a listener of more than one
        // type; other listener types are ignored.
        when (handler) {
            is ThreadEventListener -> channelManager.threadEventService.put(identifier, handler, false)
            is OpenChannelEventListener -> channelManager.openChannelEventService.put(identifier, handler, false)
            is GroupChannelEventListener -> channelManager.groupChannelEventService.put(identifier, handler, false)
            else -> {}
        }
    }

    @JvmSynthetic
    internal fun getChannelHandler(identifier: String): BaseChannelEventListener? {
        if (identifier.isEmpty()) return null
        val channelManager = getMainInstance(true).getChannelManager()
        return channelManager.getHandler(identifier, false)
    }

    @JvmStatic
    fun setForegroundState(isForeground: Boolean) {
        // The shared core setting is written first because the expression below reads it back.
        val sdkSetting = SdkConstants.core
        sdkSetting.isAppInForeground = isForeground

        // isAppInForeground was just set to isForeground. When isForeground is true, the first
        // operand is therefore false, and the result follows appState. Going to the background
        // always sets it true.
        if (isForeground) {
            connectionClient.session.inForeground = !sdkSetting.isAppInForeground ||
                    (sdkSetting.appState.get() == ApplicationState.FOREGROUND)
        } else {
            connectionClient.session.inForeground = true
        }
    }
}
