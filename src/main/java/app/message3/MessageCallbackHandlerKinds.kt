package app.message3

import app.chat.callbacks.StringBuilderUtils
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * The kinds of the message callback class that nothing in the project creates, moved here
 * verbatim: 1 (cache upsert results, toString) and 2 (an HTTP response collector, a and b). Nothing
 * references this file, so it stays out of the build.
 */
class MessageCallbackHandlerKinds :
    xj.e_2 {

    val kind: Int

    val primary: Any
    val secondary: Any
    val tertiary: Any
    var callback: Any

    constructor(
        source: zj.b_2,
        failures: ArrayList<Exception>,
        latch: CountDownLatch,
        query: String,
        results: ArrayList<Any?>
    ) {
        kind = 2
        primary = failures
        secondary = latch
        tertiary = query
        callback = results
    }

    constructor(
        collectionEventSource: ChatEventType,
        addedMessages: List<*>,
        updatedMessages: ArrayList<*>,
        deletedMessages: List<*>
    ) {
        kind = 1
        primary = collectionEventSource
        secondary = addedMessages
        tertiary = updatedMessages
        callback = deletedMessages
    }

    /**
     * Called once per response for kind 2. The latch is counted down whether parsing succeeds or
     * fails, so a waiter is released after one call per request.
     */
    override fun a(call: xj.d_2, response: xj.y_2) {
        val query = tertiary as String
        val results = callback as ArrayList<Any?>
        val failures = primary as ArrayList<Exception>
        try {
            val parsed = zj.b_2.c(query, response)
            // The results and failures lists are locked because several responses may add to them
            // at once.
            synchronized(results) {
                results.addAll(parsed)
            }
        } catch (e1: Exception) {
            synchronized(failures) {
                failures.add(e1)
            }
        }
        (secondary as CountDownLatch).countDown()
    }

    /**
     * A transport failure is recorded the same way as a parse failure and also counts down the
     * latch.
     */
    override fun b(call: xj.d_2, e: IOException) {
        val failures = primary as ArrayList<Exception>
        synchronized(failures) {
            failures.add(e)
        }
        (secondary as CountDownLatch).countDown()
    }

    /**
     * Only the upsert-results kind has a custom format. The deleted list is joined and closed with
     * '}'.
     */
    override fun toString(): String {
        return when (kind) {
            1 -> StringBuilderUtils.join(
                StringBuilder("MessageCacheUpsertResults{collectionEventSource=").append(primary)
                    .append(", addedMessages=").append(secondary).append(", updatedMessages=").append(tertiary)
                    .append(", deletedMessages="),
                callback as List<*>,
                '}'
            )
            else -> super.toString()
        }
    }
}
