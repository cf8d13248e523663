/*
 * Records that a user read a channel up to a timestamp. equals and hashCode use channel url,
 * timestamp and reader but not channel type, so two statuses that differ only in type are equal.
 * equals also demands the exact ReadStatus class, so a subclass instance never matches.
 */
package app.channel

import app.provider.TypedValueProvider
import member.User

internal class ReadStatus(
  val reader: User,
  val timestamp: Long,
  channelUrl: String,
  channelType: String,
) {
  val channelUrl: String
  val channelType: String

  init {
    this.channelUrl = channelUrl
    this.channelType = channelType
  }

  override fun equals(other: Any?): Boolean {
    var result = false
    if (other != null) {
      if (other.javaClass == ReadStatus::class.java) {
        result =
          this.channelUrl == (other as ReadStatus).channelUrl &&
          this.timestamp == other.timestamp &&
          this.reader == other.reader
      }
    }
    return result
  }

  override fun hashCode(): Int =
    TypedValueProvider.hashValues(this.channelUrl, this.timestamp, this.reader)

  override fun toString(): String =
    "ReadStatus{reader=" +
      this.reader +
      ", timestamp=" +
      this.timestamp +
      ", channelUrl='" +
      this.channelUrl +
      '\'' +
      ", channelType='" +
      this.channelType +
      '\''.toString() + '}'.toString()
}
