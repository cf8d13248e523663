package app.cache

import app.callbacks.UpsertResult

val terminalStates = setOf(
    UpsertResult.Type2.PENDING_TO_SUCCEEDED,
    UpsertResult.Type2.FAILED_TO_SUCCEEDED,
)

/**
 * Keeps only results that ended as succeeded, in input order.
 */
fun List<UpsertResult>.pickCompletedValues(): List<Any?> {
    return filter { it.type in terminalStates }.map { it.upsertedMessage }
}
