/*
 * Message priority levels, each carrying its lowercase string as value.
 */
package app.message2

enum class MessagePriority(val value: String) {
    HIGH("high"),
    NORMAL("normal"),
    LOW("low");
    companion object {
    }
}
