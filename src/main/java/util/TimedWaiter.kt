package util

import app.util.NamedThreadFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Lets one thread wait for a reply that another delivers: await() blocks until release() is
 * called, and throws WaitTimeoutException when the timeout passes first. [executor] is a
 * single thread named [name] for the work whose reply is awaited; its owner shuts it down.
 */
class TimedWaiter(val name: String, private val timeout: RetryPolicy) {
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(name))

    private val latch = CountDownLatch(1)

    @Throws(WaitTimeoutException::class, InterruptedException::class)
    fun await() {
        if (!latch.await(timeout.toMillis(), TimeUnit.MILLISECONDS)) {
            throw WaitTimeoutException("$name: no reply within $timeout")
        }
    }

    fun release() {
        latch.countDown()
    }
}
