package app.error.codes

/**
 * Neither isAuthError nor isRetryableError consults this set.
 */
val KNOWN_CODES =
  setOf(
    800101,
    800200,
    800210
  )

fun isAuthError(errorCode: Int): Boolean =
  errorCode == 400310 ||
    errorCode == 400301 ||
    errorCode == 400300

/**
 * Every auth error is retryable. 400302 is retryable but is not an auth error.
 */
fun isRetryableError(errorCode: Int): Boolean {
  return isAuthError(errorCode) ||
    errorCode == 400302
}
