package app.error

import exception.ApiError

/**
 * The server revoked the session token, so the connection stops retrying.
 */
class SessionRevokedException(message: String?, code: Int, cause: Throwable?) : ApiError(message, code, cause)
