/*
 * Runs each registered listener on its own single-thread executor and can block until every
 * listener signals it is done or ten seconds pass. addListener creates the executor and
 * removeListener shuts it down, both under the map's lock. dispatch copies the map under that same
 * lock and sends the command to each listener in the copy. Listeners get a CountDownAction, and a
 * waiting dispatch ends early only once each listener has invoked it.
 */
package app.events

import command.Command
import logging.Logger
import app.util.NamedThreadFactory
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

class EventDispatcher {
    private val executors: ConcurrentHashMap<EventListener, ExecutorService> = ConcurrentHashMap()

    fun dispatch(command: Command, waitAll: Boolean = false) {
        val timeout = TimeUnit.SECONDS.toMillis(DEFAULT_TIMEOUT_SECONDS)
        // The copy lets listeners be added or removed while a dispatch is iterating.
        val currentExecutors = synchronized(executors) {
            executors.toMap()
        }
        Logger.debug("dispatch(command: ${command.javaClass} listeners: ${currentExecutors.keys.joinToString()}")
        // With waitAll and three listeners, three countDown calls are needed. With no waitAll, a
        // count of zero makes await return at once.
        val latch = CountDownLatch(if (waitAll) currentExecutors.size else 0)
        currentExecutors.forEach { (listener, executor) ->
            if (!ExecutorHelpers.isEnabled(executor)) {
                // Skipped listeners still count down, so a waiting dispatch does not sit out the
                // full timeout.
                latch.countDown()
            } else {
                try {
                    ExecutorHelpers.executeIfEnabled(executor, Runnable { listener.onEvent(command, CountDownAction(latch)) })
                } catch (ignored: RejectedExecutionException) {
                    // A rejected submit is counted as done for the same reason.
                    latch.countDown()
                }
            }
        }
        try {
            // ends immediately if waitAll is false
            latch.await(timeout, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            Logger.logException(e = e)
        }
    }

    fun addListener(eventListener: EventListener) {
        // A listener that is already registered keeps its existing executor.
        if (executors.containsKey(eventListener)) return
        synchronized(executors) {
            val threadName = "el-${eventListener}"
            val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(threadName))
            executors[eventListener] = executor
        }
    }

    fun removeListener(eventListener: EventListener) {
        synchronized(executors) {
            val executor = executors.remove(eventListener)
            // Shutdown lets queued events finish. A dispatch still holding an older copy may have
            // its submit rejected, which the catch there handles.
            if (executor != null && !executor.isShutdown) {
                executor.shutdown()
            }
        }
    }

    companion object {
        private const val DEFAULT_TIMEOUT_SECONDS = 10L
    }
}
