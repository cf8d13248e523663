package exception

/**
 * A server answer could not be parsed.
 */
class MalformedDataException(message: String?) : ApiError(message, 800130)
