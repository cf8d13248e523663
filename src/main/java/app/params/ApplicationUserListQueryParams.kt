/*
 * Holds the filters and page size for an application user list query and gives it value semantics:
 * two instances are equal, and hash alike, when all four fields match.
 */
package app.params

class ApplicationUserListQueryParams(val userIdsFilter: List<String>?, val nicknameStartsWithFilter: String?, val metaDataFilter: Pair<String, List<String>>?, val limit: Int) {
  override fun toString(): String {
    var sb = StringBuilder("ApplicationUserListQueryParams(userIdsFilter=")
      .append(this.userIdsFilter)
      .append(", nicknameStartsWithFilter=")
      .append(this.nicknameStartsWithFilter)
      .append(", metaDataFilter=")
      .append(this.metaDataFilter)
      .append(", limit=")
      .append(this.limit)
      .append(')').toString()
    return sb
  }

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    } else {
      if (obj !is ApplicationUserListQueryParams) {
        return false
      } else {
        val other: ApplicationUserListQueryParams = obj
        // Lists and pairs compare by content, so filters built separately with the same contents
        // still match.
        return if (this.userIdsFilter != other.userIdsFilter) {
          false
        } else if (this.nicknameStartsWithFilter != other.nicknameStartsWithFilter) {
          false
        } else if (this.metaDataFilter != other.metaDataFilter) {
          false
        } else {
          this.limit == other.limit
        }
      }
    }
  }

  override fun hashCode(): Int {
    // Null filters hash as 0 through Kotlin's nullable hashCode; for example all three filters
    // null with limit 10 gives ((0*31+0)*31+0)*31+10 = 10.
    val base = this.userIdsFilter.hashCode() * 31
    val result: Int = (base + this.nicknameStartsWithFilter.hashCode()) * 31
    return ((result + this.metaDataFilter.hashCode()) * 31 + this.limit)
  }
}
