/*
 * Holds a query result (messages, ids, a flag, a custom type and an optional error) and forwards
 * it to onResult, field for field like ChannelListCallbackAltLambda.
 */
package app.channel

import app.channel.listener.MessageQueryResultHandler
import exception.ApiError
import app.message2.BaseMessage

internal class ChannelListCallbackLambda(
  val members: List<BaseMessage>,
  val ids: List<Long>,
  val flag: Boolean,
  val customType: String,
  val error: ApiError?,
) : (MessageQueryResultHandler) -> Unit {
  override fun invoke(handler: MessageQueryResultHandler) {
    handler.onResult(members, ids, flag, customType, error)
  }
}
