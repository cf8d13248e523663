/*
 * Holds the upload thresholds for one stat stream; StatManager overwrites the fields in place.
 */
package app.stats2

import java.util.concurrent.TimeUnit

data class StatConfig(
    var minStatCount: Int = 100,
    var minIntervalSec: Long = TimeUnit.HOURS.toSeconds(3),
    var maxStatCountPerRequest: Int = 1000,
    var lowerThreshold: Int = 10,
    var requestDelayRangeSec: Long = TimeUnit.MINUTES.toSeconds(3)
)
