package app.command2

import exception.ApiError

/**
 * Creates a ReceiveCommand; create may throw ApiError instead of returning one.
 */
interface ReceiveCommandFactory {
    @Throws(ApiError::class)
    fun create(): ReceiveCommand
}
