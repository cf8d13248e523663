/*
 * Builds a multipart body that creates a group channel with an uploaded cover file. Member and
 * operator ids are resolved and merged with the current user in the same way as the JSON variant,
 * and each setting is sent as a string form field. Optional values are passed through
 * putIfNotNull.
 */
package app.channel.request

import app.chat.ChatManager
import app.packageinfo.AppUtils
import app.params.GroupChannelCreateParams
import app.provider.putIfNotNull
import app.result.LoopBound
import endpoint.ApiEndpoint
import http.ApiRequest
import app.util.urlEncode
import app.util.joinEncoded
import okhttp3.RequestBody
import java.io.File

class GroupChannelCreateQuery(
  val params: GroupChannelCreateParams,
  val coverFile: File,
  override val path: String?
) : ApiRequest {

  override val url: String = ApiEndpoint.GROUPCHANNELS.publicUrl()

  override val isLoggedIn: Boolean get() = true

  override val isMemberOnly: Boolean get() = false

  override val cacheKey: String? get() = null

  override val requiresCurrentUser: Boolean get() = true

  override fun buildBody(): RequestBody {
    // HashMap keeps no field order.
    val body = HashMap<String, String>()

    val userIdSource = params.userIds
    val userIds = when {
      userIdSource is LoopBound.Left -> userIdSource.left.map { it.getAuthUser().getUserId() }
      // The cast trusts right() to be a list of string ids; a null result falls back to an empty
      // list.
      userIdSource != null -> userIdSource.right() as List<String>? ?: emptyList()
      else -> emptyList()
    }.toMutableList()
    // The creator's id is added and then deduplicated below, e.g. ["x"] with current user "x"
    // stays ["x"].
    ChatManager.getCurrentUser()?.getAuthUser()?.getUserId()?.let {
      userIds.add(
        it
      )
    }
    val distinctUserIds = userIds.distinct()
    val operatorSource = params.operatorUsers
    val operatorUserIds = when {
      operatorSource is LoopBound.Left -> operatorSource.left.map { it.getAuthUser().getUserId() }
      operatorSource != null -> operatorSource.right() as List<String>?
      else -> null
    }?.distinct()

    // When joinEncoded returns null, the ids are sent as a plain comma-separated string instead,
    // e.g. ["a","b"] becomes "a,b".
    joinEncoded(distinctUserIds)?.let { body["user_ids"] = it }
      ?: run { body["user_ids"] = distinctUserIds.joinToString(separator = ",") }

    // Operators have no such fallback: a null joinEncoded result, or no operator source, passes
    // null for operator_ids.
    body.putIfNotNull("operator_ids", operatorUserIds?.let { joinEncoded(it) })
    body.putIfNotNull("is_super", params.isSuper?.toString())
    body.putIfNotNull("is_broadcast", params.isBroadcast?.toString())
    body.putIfNotNull("is_exclusive", params.isExclusive?.toString())
    body.putIfNotNull("is_public", params.isPublic?.toString())
    body.putIfNotNull("is_ephemeral", params.isEphemeral?.toString())
    body.putIfNotNull("is_distinct", params.isDistinct?.toString())
    body.putIfNotNull("is_discoverable", params.isDiscoverable?.toString())
    body.putIfNotNull("channel_url", params.channelUrl)
    body.putIfNotNull("name", params.name)
    body.putIfNotNull("data", params.data)
    body.putIfNotNull("custom_type", params.customType)
    body.putIfNotNull("access_code", params.accessCode)
    body.putIfNotNull("strict", params.strict?.toString())
    body.putIfNotNull("message_survival_seconds", params.messageSurvivalSeconds?.toString())

    // The cover image goes under the part name "cover_file", next to the string fields.
    return AppUtils.buildSimpleMultipart(coverFile, body, "cover_file")
  }
}
