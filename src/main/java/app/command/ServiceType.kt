package app.command

/**
 * A service that a session key is valid for; the LOGI answer and the session refresh list them by
 * value.
 */
enum class ServiceType(val value: String, val weight: Int) {
    // A chat key also serves feed, so it weighs more (Session.setSessionKey keeps the heavier key).
    Chat("chat", 2),
    Feed("feed", 1);

    companion object {
        @JvmField
        val all: List<ServiceType> = entries.toList()

        /** The service of the value, or null when it is unknown. */
        @JvmStatic
        fun fromValue(value: String?): ServiceType? = entries.find { it.value == value?.trim() }

        @JvmStatic
        fun from(value: String?): ServiceType? = fromValue(value)
    }
}
