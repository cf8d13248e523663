/*
 * Keeps a fixed set of four integer codes for membership checks.
 */
package app.cache

object ErrorCodes {
    val ignoredCodes = setOf(
        900020,
        900500,
        400108,
        400201,
    )
}
