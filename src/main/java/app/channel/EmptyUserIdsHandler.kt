/*
 * Reports an empty user-id list to a completion handler as a ChannelEventException and logs its
 * message as a warning first. muteUsers calls it instead of sending a request.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler
import exception.ChannelEventException
import logging.Logger

object EmptyUserIdsHandler : Function1<CompletionCallbackHandler, Unit> {
    public override fun invoke(handler: CompletionCallbackHandler) {
        val e: ChannelEventException = ChannelEventException("userIds is empty.")
        Logger.warn(e.message)
        handler.onComplete(e)
    }
}
