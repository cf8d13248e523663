package app.connection

/** The state of the chat socket as ChatManager reports it. */
enum class ConnectionStatus {
    CONNECTING,
    OPEN,
    CLOSED,
}
