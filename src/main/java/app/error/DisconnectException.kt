package app.error

import exception.ApiError

/**
 * A connect that was still waiting was cancelled by disconnect() or by the app going to the
 * background.
 */
class DisconnectException(reason: String?) : ApiError(reason, 800102)
