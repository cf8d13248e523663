package request

import java.util.concurrent.atomic.AtomicLong

/** The counter that gives commands and locally made messages their request ids ("1", "2", ...). */
object RequestIdGenerator {
    @JvmField
    val counter: AtomicLong = AtomicLong()
}
