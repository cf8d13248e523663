package app.executor

import app.util.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Single-thread executors whose thread names tell which collection task runs on them. */
object NamedExecutor {
    @JvmStatic
    fun create(name: String): ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(name))
}
