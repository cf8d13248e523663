package app.stats2

/**
 * What a failed attempt hands to the next one: the same connection id, and the number of trials
 * so far.
 */
data class IdleStatData(
    val connectionId: String,
    val accumulatedTrial: Int
)
