/*
 * Runs one of two jobs, chosen by the constructor used. Mode 0 is the body of init() on the main
 * executor. It destroys the previous component, registers lifecycle callbacks, builds and
 * publishes the new component, and queues a configuration check and then local cache setup on the
 * cache executor. Mode 1 runs a Runnable, removes its own future from a RefreshTask's futures, and
 * returns the result given to it. The four untyped fields hold the constructor arguments, and
 * call() casts them back in the order each constructor stored them.
 */
package app.chat

import android.app.Application
import android.content.Context
import app.cache.runOnAppThread
import app.callbacks.CacheMode
import app.connect.CacheSessionState
import app.connect.ChatCacheManager
import app.connection.AuthInitParams
import app.connection.SdkConstants
import exception.ApiError
import app.handler.InitResultCallback
import logging.LogLevel
import logging.Logger
import app.params.InitParams
import core.RefreshTask
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.concurrent.Callable
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref

/**
 * Used additionally destroy instance, set main instance, setup local cache
 */
internal class InitCallable : Callable<Any?> {
    /**
     * 0 selects the init job; any other value takes the refresh branch in call().
     */
    private val mode: Int
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val fourth: Any?

    constructor(
        previousMain: ChatCacheManager?,
        context: Context,
        initParams: InitParams,
        completionHandler: InitResultCallback?,
        chat: ChatManager,
    ) {
        mode = 0
        first = previousMain
        second = context
        third = initParams
        fourth = completionHandler
    }

    constructor(
        runnable: Runnable,
        refreshTask: RefreshTask,
        result: Any?,
        future: Ref.ObjectRef<Future<*>?>,
    ) {
        mode = 1
        first = runnable
        second = refreshTask
        third = result
        fourth = future
    }

    override fun call(): Any? {
        when (mode) {
            0 -> {
                val myMain = first as ChatCacheManager?
                val context = second as Context
                val initParams = third as InitParams
                val completionHandler = fourth as InitResultCallback?

                val appId = initParams.appId

                // The old component is destroyed, database and memory both, before the new one is
                // built.
                myMain?.destroy(CacheMode.DB_AND_MEMORY)

                try {
                    // The safe cast skips registration for a context that is not an Application,
                    // and registration errors are ignored.
                    val application = context.applicationContext as? Application
                    application?.registerActivityLifecycleCallbacks(SdkConstants.core)
                } catch (e: Exception) {}

                // runCatching catches every throwable, including linkage errors, raised while
                // building the client or the component.
                val chatMain = runCatching {
                    val client = SdkConstants.updateAuthParams(
                        AuthInitParams(initParams.context, appId, ChatManager.mainSdkInfo, null)
                    )
                    ChatCacheManager(
                        appId,
                        CacheSessionState(initParams, client),
                        null,
                        null
                    )
                }.getOrElse { th ->
                    ChatManager.initialized = false
                    // A missing native library gets its own error code; every other failure gets
                    // the general one.
                    val apiError = if (th is UnsatisfiedLinkError) {
                        ApiError("There's no sqlcipher dependencies. ${th.message}", 800701, th)
                    } else {
                        ApiError("SendbirdChatMain initialize failed. $th ${th.message}}", 800103, th)
                    }
                    Logger.printLog(Logger.defaultTag.tag(), Logger.getStackTrace(apiError), LogLevel.ERROR)
                    runOnAppThread(completionHandler) { it.onInitResult(false, apiError) }
                    // Both executors are stopped after a failure, so a new init() is needed.
                    ChatManager.mainExecutor?.shutdown()
                    ChatManager.cacheExecutor?.shutdownNow()
                    // getOrElse is inline, so this return leaves call() itself.
                    return Unit
                }


                // getMainInstance waits for this assignment.
                ChatManager.mainComponent = chatMain

                // Queued before the cache setup on the same single-thread executor, so it runs
                // first.
                ExecutorHelpers.submitIfEnabled(ChatManager.cacheExecutor, SqlCipherConfigCheckTask(initParams, chatMain))

                val appStateChangeHandler = InitResultHandler(completionHandler)

                Logger.dev("setupLocalCache")
                val cacheExecutor = ChatManager.cacheExecutor
                val future = cacheExecutor?.let {
                    ExecutorHelpers.submitIfEnabled(it, Callable { ChatManager.setupLocalCache(chatMain, context, appId, appStateChangeHandler) })
                }
                // When no future is returned, success is reported without database setup, so
                // databaseSetupFinished is not set on this path.
                if (future == null) {
                    runOnAppThread(appStateChangeHandler) { it.onResult(null) }
                }

                return Unit
            }
            else -> {
                val task = first as Runnable
                val refreshTask = second as RefreshTask
                val result = third
                @Suppress("UNCHECKED_CAST")
                val future = fourth as Ref.ObjectRef<Future<*>?>
                // The task runs before its future is removed.
                task.run()
                synchronized(refreshTask.futures) {
                    // The submitter must fill the shared reference before this runs; otherwise
                    // this throws.
                    val element = future.element
                        ?: throw UninitializedPropertyAccessException("lateinit property future has not been initialized")
                    refreshTask.futures.remove(element)
                }
                return result
            }
        }
    }
}
