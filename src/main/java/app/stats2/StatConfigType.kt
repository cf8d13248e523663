/*
 * Names the three stat streams; each string value is the key for that stream's server config.
 */
package app.stats2

enum class StatConfigType(val value: String) {
    DEFAULT("default"),
    DAILY("daily"),
    NOTIFICATION("realtime");

    companion object
}
