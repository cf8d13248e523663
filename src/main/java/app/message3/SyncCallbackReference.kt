package app.message3

import app.result.LoopBound

/**
 * Forwards the wrapper and sent flag to onFileMessageSent2 on the held sync.
 */
internal class SyncCallbackReference(
    private val receiver: MultipleFilesMessageSync
) : (LoopBound, Boolean) -> Unit {
    override fun invoke(loopBound: LoopBound, sent: Boolean) {
        receiver.onFileMessageSent2(loopBound, sent)
    }
}
