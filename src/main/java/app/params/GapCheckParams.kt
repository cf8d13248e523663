/*
 * Carries the bounds of a gap check for one channel: a start and end timestamp plus a count for
 * the range before, and the same for the range after. Equality and hashing cover the URL and those
 * six numbers but not channelType, so instances for the same URL that differ only in channel type
 * count as equal.
 */
package app.params

import app.channel.ChannelType
import app.util.HashUtils

/**
 * All fields are val, so the hash stays fixed once an instance is built and it can serve as a map
 * key or set member.
 */
class GapCheckParams(val channelUrl: String, val channelType: ChannelType, val prevStartTs: Long, val prevEndTs: Long, val prevCount: Int, val nextStartTs: Long, val nextEndTs: Long, val nextCount: Int) {
  override fun toString(): String {
    var sb = StringBuilder("GapCheckParams(channelUrl=")
      .append(this.channelUrl)
      .append(", channelType=")
      .append(this.channelType)
      .append(", prevStartTs=")
      .append(this.prevStartTs)
      .append(", prevEndTs=")
      .append(this.prevEndTs)
      .append(", prevCount=")
      .append(this.prevCount)
      .append(", nextStartTs=")
      .append(this.nextStartTs)
      .append(", nextEndTs=")
      .append(this.nextEndTs)
      .append(", nextCount=")
      .append(this.nextCount)
      .append(')').toString()
    return sb
  }

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    } else {
      if (obj !is GapCheckParams) {
        return false
      } else {
        val other: GapCheckParams = obj
        return if (this.channelUrl != other.channelUrl) {
          false
        } else if (this.prevStartTs != other.prevStartTs) {
          false
        } else if (this.prevEndTs != other.prevEndTs) {
          false
        } else if (this.prevCount != other.prevCount) {
          false
        } else if (this.nextStartTs != other.nextStartTs) {
          false
        } else if (this.nextEndTs != other.nextEndTs) {
          false
        } else {
          this.nextCount == other.nextCount
        }
      }
    }
  }

  override fun hashCode(): Int {
    // The same seven fields that equals compares are passed to HashUtils.hash, in the same order.
    return HashUtils.hash(
      this.channelUrl,
      this.prevStartTs,
      this.prevEndTs,
      this.prevCount,
      this.nextStartTs,
      this.nextEndTs,
      this.nextCount
    )
  }
}
