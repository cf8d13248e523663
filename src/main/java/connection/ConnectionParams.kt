package connection

/**
 * What a connection is opened with: the user's access token (may be absent) and the WebSocket
 * host.
 */
data class ConnectionParams(
    val authToken: String?,
    val endpoint: String
)
