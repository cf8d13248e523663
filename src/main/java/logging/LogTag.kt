/*
 * Lists the tags Logger hands to its writers; tag() returns the string each constant was given.
 */
package logging

internal enum class LogTag(private val tag: String) {
    DEFAULT("SendbirdChat"),
    DB("DB"),
    MESSAGE_SYNC("MESSAGE_SYNC"),
    CHANNEL_SYNC("CHANNEL_SYNC"),
    AUTO_RESENDER("AUTO_RESENDER"),
    API("API"),
    CONNECTION("CONNECTION"),
    PINGER("PINGER"),
    ;

    fun tag() = tag
}
