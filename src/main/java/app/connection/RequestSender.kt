package app.connection

import app.stats.StatsPayload
import app.result.ChannelResult

internal class RequestSender(private val receiver: ConnectionClient) :
  (StatsPayload) -> ChannelResult {
  override fun invoke(request: StatsPayload): ChannelResult {
    // Sends with a null second argument and returns the value from get().
    return receiver.getRequestQueue().send(request, null).get()
  }
}
