@file:JvmName("TransitionFiltersKt")

package app.cache

import app.callbacks.UpsertResult
import app.message2.BaseMessage

val terminalStates = setOf(
    UpsertResult.Type2.PENDING_TO_SUCCEEDED,
    UpsertResult.Type2.FAILED_TO_SUCCEEDED,
)

/**
 * Keeps only results that ended as succeeded, in input order.
 */
fun List<UpsertResult>.pickCompletedValues(): List<BaseMessage> {
    return filter { it.type in terminalStates }.map { it.upsertedMessage }
}
