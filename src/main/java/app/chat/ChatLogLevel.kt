package app.chat

/**
 * The log levels that an app sets on the chat client; NONE turns logging off.
 */
enum class ChatLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE,
}
