/*
 * Stores any error and the holder's target, cast to a string, into shared atomic references, then
 * releases a latch so a waiting thread can read both.
 */
package app.settings2

import exception.ApiError
import app.channel.listener.MessageSendHandler
import app.runtime.CallbackHolder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class ConfigCallback(
	private val error: AtomicReference<ApiError?>,
	private val config: AtomicReference<String?>,
	private val lock: CountDownLatch
) : MessageSendHandler {
	override fun onResponse(holder: CallbackHolder?, apiError: ApiError?) {
		try {
			if (apiError != null) {
				this.error.set(apiError)
			}
			if (holder != null) {
				this.config.set(holder.target as String?)
			}
		} finally {
			// Counting down in finally releases the waiter even if the cast throws.
			lock.countDown()
		}
	}
}
