/*
 * Mute or ban with their wire strings. fromValue matches case-insensitively and returns null for
 * null or unknown input.
 */
package member

enum class RestrictionType(val value: String) {
    MUTED("muted"), BANNED("banned");
    companion object {
        fun fromValue(value: String?): RestrictionType? {
            return entries.find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
