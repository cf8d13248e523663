/*
 * Pairs a session key with its services, parsing both from JSON where services is one
 * comma-separated string.
 */
package session

import app.json.getStringOrNull
import app.command.ServiceType
import com.google.gson.JsonObject

internal class SessionKeyInfo(
  val sessionKey: String,
  val services: List<ServiceType>
) {
  object SessionKeyInfoParser {
    fun fromJson(json: JsonObject): SessionKeyInfo? {
      val sessionKey = json.getStringOrNull("session_key")
      val services = json.getStringOrNull("services")
        ?.let { services ->
          services.split(",")
            .mapNotNull { ServiceType.fromValue(it) }
        }

      // Returns null if either field is missing. Unrecognized service names are dropped, so the
      // list may end up empty.
      return SessionKeyInfo(sessionKey ?: return null, services ?: return null)
    }
  }
}
