/*
 * Maps channel type strings case-insensitively; null or unrecognised strings fall back to GROUP,
 * not OPEN.
 */
package app.channel

enum class ChannelType(val value: String) {
  OPEN("open"),
  GROUP("group"),
  FEED("feed");

  companion object {
    fun fromValue(value: String?): ChannelType =
      entries.find { it.value.equals(value, ignoreCase = true) } ?: GROUP
  }
}
