/*
 * Maps role strings to roles case-insensitively; null or unknown strings become NONE.
 */
package app.channel

enum class ChannelRole(val value: String) {
  NONE("none"),
  OPERATOR("operator");

  companion object {
    fun fromValue(value: String?): ChannelRole =
      entries.find { it.value.equals(value, ignoreCase = true) } ?: NONE
  }
}
