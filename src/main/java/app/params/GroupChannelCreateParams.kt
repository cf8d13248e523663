/*
 * Collects the settings for creating a group channel. Users and operators can be given as id lists
 * or as User objects; userIds reads either form back as ids, and both its setter and setOperators
 * overwrite whichever form was stored before. toString reports cover, users and operators in both
 * forms.
 */
package app.params

import java.io.File
import member.User
import app.result.LoopBound

/**
 * Each setting left null is treated as unset; LoopBound holds either ids or full objects for cover,
 * users and operators.
 */
class GroupChannelCreateParams {

  var cover: LoopBound<String, File>? = null

  var users: LoopBound<List<String>, List<User>>? = null

  var operatorUsers: LoopBound<List<String>, List<User>>? = null

  var isSuper: Boolean? = null

  var isBroadcast: Boolean? = null

  var isExclusive: Boolean? = null

  var isPublic: Boolean? = null

  var isEphemeral: Boolean? = null

  var isDistinct: Boolean? = null

  var isDiscoverable: Boolean? = null

  var channelUrl: String? = null

  var name: String? = null

  var data: String? = null

  var customType: String? = null

  var accessCode: String? = null

  var strict: Boolean? = null

  var messageSurvivalSeconds: Int? = null

  var userIds: List<String>
    get() {

      // Stored ids take precedence: if users holds an id list it is returned as is; otherwise User
      // objects are mapped to their ids, and with no users at all the result is an empty list.
      var storedUsers = users
      var ids: List<String>? = null
      if (storedUsers != null) {
          ids = storedUsers.left()
      }
      if (ids != null) {
        return ids
      } else {
          storedUsers = users
          var userList: List<User>? = null
          if (storedUsers != null) {
              userList = storedUsers.right()
          }
          if (userList != null) {
              return userList.map { it.authUser.userId }
          } else {
              return emptyList()
          }
      }
    }
    set(value) {
      // Empty ids are dropped before storing, so setting ["a", ""] makes users Left(["a"]) and
      // discards any User list set earlier.
      users = LoopBound.Left(value.filter { it.length > 0 })
    }

  // Keeps only operators with a non-empty user id.
  fun setOperators(users: List<User>?) {
    // A null argument clears operatorUsers instead of leaving the previous operators in place.
    operatorUsers = if (users != null) {
      LoopBound.Right(users.filter { it.authUser.userId.length > 0 })
    } else {
      null
    }
  }

  override fun toString(): String {
    // users prints as an empty list when only ids were given, while userIds still shows those ids.
    return "GroupChannelCreateParams(coverUrl=" + this.cover?.left() + ", coverImage=" + this.cover?.right() + ", userIds=" + this.userIds + ", users=" + (this.users?.right() ?: emptyList<User>()) + ", operatorUserIds=" + this.operatorUsers?.left() + ", operatorUsers=" + this.operatorUsers?.right() + ", isSuper=" + this.isSuper + ", isBroadcast=" + this.isBroadcast + ", isExclusive=" + this.isExclusive + ", isPublic=" + this.isPublic + ", isEphemeral=" + this.isEphemeral + ", isDistinct=" + this.isDistinct + ", isDiscoverable=" + this.isDiscoverable + ", channelUrl=" + this.channelUrl + ", name=" + this.name + ", data=" + this.data + ", customType=" + this.customType + ", accessCode=" + this.accessCode + ", strict=" + this.strict + ", messageSurvivalSeconds=" + this.messageSurvivalSeconds + ')'
  }
}
