/*
 * Builds the JSON request that invites users to a group channel. The encoded channel URL goes into
 * the endpoint, and the given ids go into the body.
 */
package app.channel.request

import androidx.appcompat.widget.CollectionJson
import app.json.toTask
import com.google.gson.JsonObject
import endpoint.ApiEndpoint
import http.ApiRequest
import app.util.urlEncode
import app.util.joinEncoded
import okhttp3.RequestBody

class InviteUsersRequest(
  channelUrl: String,
  val userIds: List<String>
) : ApiRequest {

  /**
   * The channel URL is only used to build the address and is not kept as a property.
   */
  override val url: String = String.format(
    ApiEndpoint.GROUPCHANNELS_CHANNELURL_INVITE.publicUrl(),
    urlEncode(channelUrl)
  )

  override val path: String? get() = null

  override val isLoggedIn: Boolean get() = true

  override val isMemberOnly: Boolean get() = false

  override val cacheKey: String? get() = null

  override val requiresCurrentUser: Boolean get() = false

  override fun buildBody(): RequestBody {
    val body = JsonObject()
    // Ids are sent exactly as given, with no deduplication and without adding the current user.
    body.add("user_ids", CollectionJson.toJsonArray(userIds))
    return body.toTask()
  }
}
