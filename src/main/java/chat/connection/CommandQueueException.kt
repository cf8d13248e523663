package chat.connection

import exception.ApiError

/**
 * A command was given to the command queue while it could not send it (not live, no connection).
 */
class CommandQueueException(message: String?) : ApiError(message, 800101)
