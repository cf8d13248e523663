package app.message3

import app.result.LoopBound
import app.message2.UserMessageBase
import exception.ApiError

/**
 * Forwards the wrapper and sent flag to onFileMessageSent on the held sync.
 */
internal class SyncCallbackReference(
    private val receiver: MultipleFilesMessageSync
) : (LoopBound<UserMessageBase, ApiError>, Boolean) -> Unit {
    override fun invoke(loopBound: LoopBound<UserMessageBase, ApiError>, sent: Boolean) {
        receiver.onFileMessageSent(loopBound, sent)
    }
}
