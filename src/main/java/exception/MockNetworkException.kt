package exception

/**
 * A network failure made up on purpose (a request with no url), reported like a real one.
 */
class MockNetworkException(message: String?, cause: Throwable?) : ApiError(message, 800120, cause)
