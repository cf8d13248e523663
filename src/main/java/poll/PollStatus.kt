/*
 * Maps poll status strings case-insensitively, and null or unrecognized values become CLOSED.
 */
package poll

enum class PollStatus(internal val value:String) {
    OPEN("open"),
    CLOSED("closed");


    companion object {
        fun fromValue(value: String?): PollStatus {
            PollStatus.entries.find { it.value.equals(value, ignoreCase = true) }?.let {
                return it
            }
            return CLOSED
        }
    }
}
