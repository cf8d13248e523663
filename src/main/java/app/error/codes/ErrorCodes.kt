/*
 * Groups numeric server error codes: a fixed known set, three auth codes, and a retryable check
 * covering those plus 400302.
 */
package app.error.codes

object ErrorCodes {
@JvmField
val KNOWN_CODES =
  setOf(
    800101,
    800200,
    800210
  )

@JvmStatic
fun isAuthError(errorCode: Int): Boolean =
  errorCode == 400310 ||
    errorCode == 400301 ||
    errorCode == 400300

@JvmStatic
fun isRetryableError(errorCode: Int): Boolean {
  return isAuthError(errorCode) ||
    errorCode == 400302
}
}

val Int.isAuthError: Boolean get() = ErrorCodes.isAuthError(this)
