package app.error

import exception.ApiError

/**
 * No pong came back in time, so the server counts as unreachable. The error that ended the wait
 * is kept as the cause.
 */
class ChatPingPongTimeoutException(message: String?, code: Int, stackTraceBy: Throwable?) : ApiError(message, code, stackTraceBy)
