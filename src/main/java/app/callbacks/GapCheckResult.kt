package app.callbacks

/**
 * Each direction carries its messages, a has-more flag and a continuity flag.
 */
data class GapCheckResult(
    val prevMessages: ArrayList<*>,
    val nextMessages: ArrayList<*>,
    val prevHasMore: Boolean,
    val nextHasMore: Boolean,
    val upsertResults: ArrayList<*>,
    val isPrevContinuous: Boolean,
    val isNextContinuous: Boolean
)
