package exception

/**
 * An object was used before its lateinit properties were set (a message not fully parsed).
 */
class LateinitPropertyException(message: String?) : ApiError(message, 800100)
