package app.cache

import app.callbacks.UpsertResult

val terminalStates = setOf(
    UpsertResult.Type.PENDING_TO_SUCCEEDED,
    UpsertResult.Type.FAILED_TO_SUCCEEDED,
)

/**
 * Keeps only results that ended as succeeded, in input order.
 */
fun List<UpsertResult>.pickCompletedValues(): List<Any?> {
    return filter { it.type in terminalStates }.map { it.upsertedMessage }
}
