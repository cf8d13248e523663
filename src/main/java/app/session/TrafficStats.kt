/*
 * Holds mutable counters and a timestamp as plain Java fields, plus a concurrent map of handlers.
 */
package app.session

import java.util.concurrent.ConcurrentHashMap

class TrafficStats {
    @JvmField
    var attempts: Int = 0
    @JvmField
    var failures: Int = 0
    @JvmField
    var pending: Int = 0
    @JvmField
    var lastUpdated: Long = 0
    val handlers = ConcurrentHashMap<Any, Any>()
}
