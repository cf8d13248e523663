/*
 * Ranks log severities by order, which Logger compares with its threshold; toExternalLevel folds
 * INTERNAL, DEV and VERBOSE into ChatLogLevel.VERBOSE and maps the rest one to one.
 */
package logging

import app.chat.ChatLogLevel

internal enum class LogLevel(val order: Int) {
    INTERNAL(0),
    DEV(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    NONE(Int.MAX_VALUE),
    ;

    companion object

    fun toExternalLevel() = when (this) {
        INTERNAL, DEV, VERBOSE -> ChatLogLevel.VERBOSE
        DEBUG -> ChatLogLevel.DEBUG
        INFO -> ChatLogLevel.INFO
        WARN -> ChatLogLevel.WARN
        ERROR -> ChatLogLevel.ERROR
        NONE -> ChatLogLevel.NONE
    }
}
