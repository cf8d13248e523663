package app.callbacks

import chat.connection.CommandGateway

/**
 * The session listener that the connection manager sets on the session manager: the session
 * refresher reads connectionManager from it to report refreshed, failed and revoked sessions.
 */
internal class SessionCallback(val connectionManager: CommandGateway)
