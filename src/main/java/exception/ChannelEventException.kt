package exception

/**
 * An argument of a channel call is invalid (empty url or ids, negative timestamp, missing feedback).
 */
class ChannelEventException(message: String?) : ApiError(message, 800110)
