package app.error

import exception.ApiError

/**
 * The WebSocket was closed, or failed, before the connection could be used.
 */
class ConnectionClosedException(reason: String?) : ApiError(reason, 800200)
