/*
 * Sends a stats payload through the owner's request queue with null as the second argument, and
 * returns what get() yields on the result.
 */
package app.connection

import app.stats.StatsPayload
import app.result.ChannelResult
import com.google.gson.JsonObject

internal class RequestSender(private val receiver: ConnectionClient) :
  (StatsPayload) -> ChannelResult<JsonObject> {
  override fun invoke(request: StatsPayload): ChannelResult<JsonObject> {
    return receiver.getRequestQueue().sendRequest(request, null).get()
  }
}
