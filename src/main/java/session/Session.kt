/*
 * Holds one user's session key info in memory and keeps it in step with SessionKeyStore.
 * setSessionKey replaces the info only when the new service list does not rank lower than the
 * current one, and then persists it. SessionFactory rebuilds a Session from stored preferences and
 * wipes data that was saved for a different user.
 */
package session

import android.util.Base64
import app.connection.GsonHolder
import logging.Logger
import app.command.ServiceType
import chat.connection.AesUtil
import com.google.gson.JsonObject

internal class Session(
  val userId: String,
  var sessionKeyInfo: SessionKeyInfo?,
  val sessionKeyPrefs: SessionKeyStore
) {

  /**
   * Compares the highest weight on each side, where a new info with no services counts as 0. If
   * the current max were 2 and the new max 1, the call returns false and nothing changes. Equal
   * weights replace, and an absent or empty current list always accepts.
   */
  @Synchronized
  fun setSessionKey(newInfo: SessionKeyInfo): Boolean {
    Logger.debug(">> Session::setSessionKey(), current service=${sessionKeyInfo?.services}, new service=${newInfo.services}")

    val currentInfo = sessionKeyInfo
    if (currentInfo?.services?.isNotEmpty() == true) {
      val currentServicePriority = currentInfo.services.maxOf { it.weight }
      val newServicePriority = newInfo.services.maxOfOrNull { it.weight } ?: 0
      if (currentServicePriority > newServicePriority) {
        Logger.debug("Current service priority is higher than new one. Skip setting session key.")
        return false
      }
    }

    sessionKeyInfo = newInfo
    // Saving under userId writes the seed that the next SessionFactory.create compares against
    // this user.
    SessionKeyStore.saveSession(userId, newInfo, sessionKeyPrefs)
    return true
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Session) return false

    if (userId != other.userId) return false
    if (sessionKeyInfo != other.sessionKeyInfo) return false
    if (sessionKeyPrefs != other.sessionKeyPrefs) return false

    return true
  }

  override fun hashCode(): Int {
    var result = userId.hashCode()
    result = 31 * result + (sessionKeyInfo?.hashCode() ?: 0)
    result = 31 * result + sessionKeyPrefs.hashCode()
    return result
  }

  override fun toString(): String {
    return "Session(userId=$userId, sessionKeyInfo=$sessionKeyInfo, sessionKeyPrefs=$sessionKeyPrefs)"
  }

  object SessionFactory {
    fun create(userId: String, sessionKeyPrefs: SessionKeyStore): Session {
      val sharedPrefs = sessionKeyPrefs.sharedPreferences
      // The seed is the Base64 of the user id written by saveSession. An empty string is treated
      // the same as a missing seed.
      val seed = sharedPrefs.getString("PREFERENCE_KEY_SEED", null)?.takeIf { it.isNotEmpty() }

      val storedInfo = when {
        seed == null -> null // has not session key info
        seed != Base64.encodeToString(userId.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) -> {
          // The stored key belongs to another user.
          sessionKeyPrefs.sharedPreferences.edit().clear().apply()
          null
        }
        else -> sessionKeyPrefs.loadSessionKey()?.let { (enc, ver) ->
          try {
            // ver is 1 or 2, as returned by loadSessionKey, and the seed is passed as key input.
            // Any decrypt or parse failure is logged and leaves the session without info.
            val decrypted = AesUtil.decrypt(ver, seed, enc)
            val jsonObject = try {
              GsonHolder.gson.fromJson(decrypted, JsonObject::class.java)
            } catch (e: Exception) {
              // Not JSON: the stored value is the bare session key.
              return@let SessionKeyInfo(decrypted, listOf(ServiceType.Chat, ServiceType.Feed))
            }
            // Returns null when session_key or services is missing.
            SessionKeyInfo.SessionKeyInfoParser.fromJson(jsonObject)
          } catch (e: Exception) {
            Logger.logException(Logger.defaultTag, e)
            null
          }
        }
      }

      // Rebuilds the info from the parsed key and services.
      val sessionKeyInfo = storedInfo?.let { SessionKeyInfo(it.sessionKey, it.services) }
      return Session(userId, sessionKeyInfo, sessionKeyPrefs)
    }
  }
}
