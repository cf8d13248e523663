/*
 * Maps status strings to enum values by exact, case-sensitive match, falling back to OPEN.
 */
package conversation

internal enum class ConversationStatus(val value: String) {
    OPEN("open"),
    CLOSED("closed");

    companion object {
        @JvmStatic
        internal fun from(value: String): ConversationStatus {
            return values().firstOrNull { it.value == value } ?: OPEN
        }
    }
}
