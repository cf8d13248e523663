package app.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Executors of the chat client whose threads carry the executor's name. */
object ThreadUtils {
    /** One worker thread, named "<name>-1", running tasks in submission order. */
    @JvmStatic
    fun newSingleThreadExecutor(name: String): ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory(name))
}
