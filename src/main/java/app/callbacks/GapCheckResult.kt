/*
 * Bundles the messages before and after a point with their has-more flags, upsert results and
 * continuity flags.
 */
package app.callbacks

import app.message2.BaseMessage

data class GapCheckResult(
    val prevMessages: ArrayList<BaseMessage>,
    val nextMessages: ArrayList<BaseMessage>,
    val prevHasMore: Boolean,
    val nextHasMore: Boolean,
    val upsertResults: ArrayList<UpsertResult>,
    val isPrevContinuous: Boolean,
    val isNextContinuous: Boolean
)
