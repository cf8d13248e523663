/*
 * Wraps another ApiClient so that requests sharing a dedup key within a time window share one call
 * and its result. send2 finds or creates a FutureTask under a lock on ongoingRequests, then runs
 * and awaits it outside the lock. Finished entries stay in the map until they expire, are replaced
 * when skipApiDedup is set, or are cleared by cancelAllRequests2.
 */
package api

import com.google.gson.JsonObject
import exception.ApiError
import logging.Logger
import request.BaseRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask
import kotlin.math.max

internal class ApiRequestDeduplicator(
    val apiClient: ApiClient,
    private val intervalProvider: IntervalProvider
) : ApiClient {

    private val ongoingRequests = ConcurrentHashMap<String, OngoingRequest>()

    override fun evictConnections() {
        return apiClient.evictConnections()
    }

    override fun setApiHost(apiHost: String) {
        apiClient.setApiHost(apiHost)
    }

    override fun cancelAllRequests2() {
        Logger.debug(">> ApiRequestDeduplicator::cancelAllRequests()")
        synchronized(ongoingRequests) {
            ongoingRequests.clear()
        }
        apiClient.cancelAllRequests2()
    }

    /**
     * A missing or non-positive interval turns deduplication off; a positive value is raised to at
     * least 50 ms, so 20 becomes 50 and 200 stays 200.
     */
    private fun dedupInterval() : Long {
        val interval = intervalProvider() ?: return 0L
        if (interval <= 0L) {
            return 0L
        }
        return max(interval, 50L)
    }

    @Throws(ApiError::class)
    override fun send2(request: BaseRequest, sessionKey: String?): JsonObject {
        Logger.debug("""send(request: ${request::class.java.simpleName}, key: ${request.dedupKey()}, interval: ${dedupInterval()}, skipApiDedup: ${request.skipApiDedup()})""")

        if (dedupInterval() == 0L) {
            return apiClient.send2(request, sessionKey)
        }

        val dedupKey = request.dedupKey() ?: return apiClient.send2(request, sessionKey)
        Logger.info("""dedup key: $dedupKey""")

        val ongoingRequest = synchronized(ongoingRequests) {

            // check expired ongoing request in cache
            val temp = ongoingRequests[dedupKey]
            if (temp != null) {
                val now = System.currentTimeMillis()
                // With a 1000 ms interval, a task created at t=0 is reused at t=800 even if it has
                // finished, returning its stored result. At t=1200 it is dropped and replaced by a
                // new task.
                if (now - temp.requestedAt > dedupInterval()) {
                    Logger.debug("""send(request: ${request::class.java.simpleName} removed expired request""")
                    ongoingRequests.remove(dedupKey)
                }
            }

            val cached = ongoingRequests[dedupKey]
            if (cached != null && !request.skipApiDedup()) {
                Logger.debug("""send(request: ${request::class.java.simpleName}) has cached request""")

                cached
            } else {
                Logger.debug("""send(request: ${request::class.java.simpleName}) creates new ongoing request""")

                val requestTask = RequestTask(this, request, sessionKey)
                val futureTask = FutureTask(requestTask)

                val requestedAt = System.currentTimeMillis()
                val ongoingRequest = OngoingRequest(requestedAt, futureTask)
                ongoingRequests.put(dedupKey, ongoingRequest)

                ongoingRequest
            }
        }

        try {
            val future = ongoingRequest.future
            // FutureTask.run executes the call only once. A caller whose task is already running
            // or done returns at once and blocks in get for the shared result.
            future.run()
            return future.get()
        } catch (error: Exception) {
            // get wraps failures in an ExecutionException: an ApiError cause is rethrown as is,
            // and anything else is wrapped in ApiError(0, error).
            val cause = error.cause
            if (cause is ApiError) {
                throw cause
            } else {
                throw ApiError(0, error)
            }
        }

    }
}
