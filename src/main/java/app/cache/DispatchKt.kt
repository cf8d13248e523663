@file:JvmName("DispatchKt")

package app.cache

import app.chat.ChatManager
import app.chat.ThreadType
import logging.Logger
import threading.MainHandler
import app.util.NamedThreadFactory
import java.io.File
import java.util.concurrent.Executors

fun <T : Any> T?.runOnAppThread(block: (T) -> Unit) {
    // Captured before dispatching so that errors thrown by the block also show the caller's frames.
    val callerTrace = Thread.currentThread().stackTrace

    // A null receiver returns silently and the block never runs.
    val receiver = this ?: return

    // Until ChatManager is ready, work always goes to the main handler.
    if (!ChatManager.isInitialized) {
        MainHandler.handler().post(RethrowingRunnable(block, receiver, callerTrace))
        return
    }

    val manager = ChatManager.getMainInstance(true)
    val threadConfig = manager.context.cacheListener
    val runnable = RethrowingRunnable(block, receiver, callerTrace)

    when (threadConfig.threadMode) {
        ThreadType.NEW_THREAD -> threadConfig.executor.value.execute(runnable)
        ThreadType.UI_THREAD -> MainHandler.handler().post(runnable)
        // No handler of its own is configured, so the main one is used.
        ThreadType.HANDLER -> MainHandler.handler().post(runnable)
    }
}

/** The same, for the callers that pass the target first (Java calls the receiver form, whose JVM signature is this one). */
@JvmName("runOnAppThreadWithTarget")
fun <T : Any> runOnAppThread(target: T?, block: (T) -> Unit) = target.runOnAppThread(block)

fun File.fileSizeInt(): Int {
    // A new executor is made for each call, and get() blocks until the size is read.
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("fi-sz"))
    try {
        return executor.submit(FileSizeCallable(this)).get()
    } catch (e: Exception) {
        Logger.debugWithException("Failed to calculate the file size", e)
        return 0
    } finally {
        executor.shutdown()
    }
}
