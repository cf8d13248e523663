package app.connect

import app.chat.ThreadType
import app.util.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Use a ExecutorService (cached thread pool) which waits 60 seconds before killing idle threads.
 * When a new task is sent to a cached thread pool, it reuses a previously created thread if it's available.
 * Otherwise, a new thread will be created and added to the pool.
 */
class ThreadConfig {
    /**
     * The pool is built on first read of executor.value, so an unused config starts no threads.
     */
    val executor: Lazy<ExecutorService> = lazy {
        Executors.newCachedThreadPool(NamedThreadFactory("o-toe"))
    }

    val threadMode: ThreadType = ThreadType.UI_THREAD
}
