package app.error

import exception.ApiError

/**
 * The connection failed for a network reason (also after the fallback DNS was tried).
 */
class ConnectionException(reason: String?) : ApiError(reason, 800120)
