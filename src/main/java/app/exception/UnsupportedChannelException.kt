package app.exception

import exception.ApiError

/**
 * A call that the channel's type does not support (the feed channel's guarded members).
 */
class UnsupportedChannelException(message: String?) : ApiError(message, 800111)
