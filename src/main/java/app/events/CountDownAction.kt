/*
 * Wraps a latch as a callable that counts it down once per call.
 */
package app.events

import java.util.concurrent.CountDownLatch

class CountDownAction(val latch: CountDownLatch): () -> Unit {
    override fun invoke() {
        latch.countDown()
    }
}
