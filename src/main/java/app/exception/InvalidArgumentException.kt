package app.exception

import exception.ApiError

/** A call was made with an argument it cannot take (e.g. an empty channel url). */
class InvalidArgumentException(message: String?) : ApiError(message, 800110)
