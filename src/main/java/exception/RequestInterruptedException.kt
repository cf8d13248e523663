package exception

/**
 * The wait for the answer of a request was interrupted (e.g. the socket was closed).
 */
class RequestInterruptedException(message: String?) : ApiError(message, 800220)
