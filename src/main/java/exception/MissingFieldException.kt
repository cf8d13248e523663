package exception

/**
 * A value that a call or a parsed object needs is missing.
 */
class MissingFieldException(message: String?) : ApiError(message, 800110)
