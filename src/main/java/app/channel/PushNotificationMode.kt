/*
 * Lists the push notification modes, each with its lowercase string value; the companion object is
 * empty.
 */
package app.channel

public enum class PushNotificationMode(val value: String) {
  ALL("all"),
  UNREAD_MESSAGE_COUNT_ONLY("unread_message_count_only"),
  UNREAD_MENTION_COUNT_ONLY("unread_mention_count_only"),
  OFF("off");

  public companion object
}
