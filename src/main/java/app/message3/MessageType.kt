/*
 * Maps the three message kinds to short string codes.
 */
package app.message3

internal enum class MessageType(val value: String) {
    ADMIN_MESSAGE("ADMM"),
    USER_MESSAGE("MESG"),
    FILE_MESSAGE("FILE");

    companion object {
    }
}
