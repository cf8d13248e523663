/*
 * Describes a banned-user list query by channel type, channel URL and page size, with equality,
 * hashing and a readable form built from those three mutable fields.
 */
package app.params

import app.channel.ChannelType

class BannedUserListQueryParams {

  var channelType: ChannelType? = null

  var channelUrl: String? = null

  /**
   * All three fields are var, so changing one alters hashCode; an instance used as a map key or
   * set member must not be changed afterwards.
   */
  var limit: Int = 0

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    } else {
      if (obj !is BannedUserListQueryParams) {
        return false
      } else {
        val other: BannedUserListQueryParams = obj
        return if (this.channelType != other.channelType) {
          false
        } else if (this.channelUrl != other.channelUrl) {
          false
        } else {
          this.limit == other.limit
        }
      }
    }
  }

  override fun hashCode(): Int {
    // An unset channelType hashes as 0, matching how equals treats null.
    val base = (this.channelType?.hashCode() ?: 0) * 31
    // With channelType and channelUrl unset and limit 20, the hash is (0*31+0)*31+20 = 20.
    return (base + (this.channelUrl?.hashCode() ?: 0)) * 31 + this.limit
  }

  override fun toString(): String {
    var sb = StringBuilder("BannedUserListQueryParams(channelType=")
      .append(this.channelType)
      .append(", channelUrl=")
      .append(this.channelUrl)
      .append(", limit=")
      .append(this.limit)
      .append(')').toString()
    return sb
  }
}
