/*
 * Push delivery options, each carrying its lowercase string as value.
 */
package app.message2

enum class PushOption(val value: String) {
    DEFAULT("default"),
    SUPPRESS("suppress");
    companion object {
    }
}
