package app.connection

import chat.connection.CommandGateway

/**
 * Builds the request queue (the chat connection manager) of a connection client; [DEFAULT] is
 * ConnectionManagerFactory's.
 */
internal fun interface RequestQueueProvider {
    fun create(owner: ConnectionClient): CommandGateway

    companion object {
        val DEFAULT = RequestQueueProvider { owner -> ConnectionManagerFactory(DEFAULT_REF, owner).invoke() }

        private val DEFAULT_REF: RequestQueueProvider get() = DEFAULT
    }
}
