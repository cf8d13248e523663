/*
 * Maps mention scope strings to constants case-insensitively, with USERS for null or unknown
 * input.
 */
package app.message2

enum class MentionType(val value: String) {
    USERS("users"),
    CHANNEL("channel");

    companion object {
        internal fun find(value: String?): MentionType {
            return values().find { it.value.equals(value, ignoreCase = true) } ?: USERS
        }
    }
}
