/*
 * Holds shared cache settings: a five-minute lifetime in milliseconds and one named scheduler
 * thread.
 */
package app.cache

import app.util.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object CacheConfig {
    val ttlMillis = TimeUnit.MINUTES.toMillis(5)
    val scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("vc"))
}
