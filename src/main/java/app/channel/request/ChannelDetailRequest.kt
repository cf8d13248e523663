/*
 * Builds a query for one group channel. The encoded channel URL is placed into the endpoint
 * template, and the query always asks for member, conversation, read-receipt and delivery-receipt
 * data. Only the latest message is optional.
 */
package app.channel.request

import endpoint.ApiEndpoint
import http.QueryRequest
import app.util.urlEncode
import app.util.joinEncoded

class ChannelDetailRequest(
  publicApi: Boolean,
  val channelUrl: String,
  val showLatestMessage: Boolean,
  val showFlag: Boolean
) : QueryRequest {

  /**
   * publicApi selects the endpoint variant here and also sets isLoggedIn to its opposite.
   */
  override val url: String = String.format(
    ApiEndpoint.GROUPCHANNELS_CHANNELURL.url(publicApi),
    urlEncode(channelUrl)
  )

  override val path: String? get() = null

  override val queryParams: Map<String, String>
    get() {
      // LinkedHashMap keeps the parameters in the order they are inserted.
      val params = LinkedHashMap<String, String>()
      params["member"] = true.toString()
      params["show_conversation"] = true.toString()
      params["show_read_receipt"] = true.toString()
      params["show_delivery_receipt"] = true.toString()
      params["show_latest_message"] = showLatestMessage.toString()
      return params
    }

  override val isMemberOnly: Boolean get() = showFlag

  /**
   * Key example: "ChannelDetailRequest_ch1_true". showFlag is not part of the key, so requests
   * that differ only in showFlag share it.
   */
  override val cacheKey: String
    get() = ChannelDetailRequest::class.java.simpleName + "_" + channelUrl + "_" + showLatestMessage

  override val requiresCurrentUser: Boolean get() = false

  override val isLoggedIn: Boolean = !publicApi
}
