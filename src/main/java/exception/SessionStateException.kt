package exception

/**
 * A call that needs a connection or a current user was made without one.
 */
class SessionStateException(message: String?) : ApiError(message, 800101)
