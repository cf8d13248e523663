/*
 * Builds the JSON body that creates a group channel. Member and operator ids are resolved from
 * either user objects or plain id lists, and the current user is merged into the members. Every
 * optional setting from the params is added under its server field name.
 */
package app.channel.request

import androidx.appcompat.widget.CollectionJson
import app.chat.ChatManager
import app.json.addAnyProperty
import app.json.toTask
import app.params.GroupChannelCreateParams
import com.google.gson.JsonObject
import app.result.LoopBound
import endpoint.ApiEndpoint
import http.ApiRequest
import okhttp3.RequestBody

class GroupChannelCreateBody(
  val params: GroupChannelCreateParams,
  val coverUrl: String?,
  override val path: String?
) : ApiRequest {

  override val url: String = ApiEndpoint.GROUPCHANNELS.publicUrl()

  override val isLoggedIn: Boolean get() = true

  override val isMemberOnly: Boolean get() = false

  override val cacheKey: String? get() = null

  override val requiresCurrentUser: Boolean get() = true

  override fun buildBody(): RequestBody {
    val reqBody = JsonObject()

    val userIdSource = params.userIds
    // A Left source holds user objects that are mapped to their ids; any other non-null source is
    // cast from right(). A null source, or a null right(), gives an empty list.
    val userIds = when {
      userIdSource is LoopBound.Left -> userIdSource.left.map { it.getAuthUser().getUserId() }
      userIdSource != null -> userIdSource.right() as List<String>? ?: emptyList()
      else -> emptyList()
    }.toMutableList()
    // The signed-in user is always appended when known, so the creator becomes a member even if
    // left out of the params.
    ChatManager.getCurrentUser()?.getAuthUser()?.getUserId()?.let {
      userIds.add(
        it
      )
    }
    // Removes the duplicate when the creator was already listed, e.g. ["a","b"] plus current user
    // "a" gives ["a","b"].
    val distinctUserIds = userIds.distinct()
    val operatorSource = params.operatorUsers
    // Unlike the members, operators stay null when no source is set, and the current user is not
    // added to them.
    val operatorUserIds = when {
      operatorSource is LoopBound.Left -> operatorSource.left.map { it.getAuthUser().getUserId() }
      operatorSource != null -> operatorSource.right() as List<String>?
      else -> null
    }?.distinct()
    // user_ids is added even when the list is empty; the other fields go through addAnyProperty.
    reqBody.add("user_ids", CollectionJson.toJsonArray(distinctUserIds))
    reqBody.addAnyProperty("operator_ids", operatorUserIds)

    reqBody.addAnyProperty("is_super", params.isSuper)
    reqBody.addAnyProperty("is_broadcast", params.isBroadcast)
    reqBody.addAnyProperty("is_exclusive", params.isExclusive)
    reqBody.addAnyProperty("is_public", params.isPublic)
    reqBody.addAnyProperty("is_ephemeral", params.isEphemeral)
    reqBody.addAnyProperty("is_distinct", params.isDistinct)
    reqBody.addAnyProperty("is_discoverable", params.isDiscoverable)
    reqBody.addAnyProperty("channel_url", params.channelUrl)
    reqBody.addAnyProperty("name", params.name)
    reqBody.addAnyProperty("cover_url", coverUrl)
    reqBody.addAnyProperty("data", params.data)
    reqBody.addAnyProperty("custom_type", params.customType)
    reqBody.addAnyProperty("access_code", params.accessCode)
    reqBody.addAnyProperty("strict", params.strict)
    reqBody.addAnyProperty("message_survival_seconds", params.messageSurvivalSeconds)

    return reqBody.toTask()
  }
}
