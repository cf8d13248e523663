package app.chat.callbacks2

import logging.Logger
import app.message3.MessageSyncRunner2
import app.sync.BaseSync
import app.sync.MessageChangeLogsResult

/**
 * Each override casts target to the one class it needs. Only kind 3 is created (task/TaskCallableImpl,
 * the message changelogs sync of a MessageSyncRunner2); the chat UI kit kinds are in
 * the UiKit sibling file of this class.
 */
class MultiCallbackListener(
    val type: Int,
    val target: Any?
) : BaseSync.SyncCallback<MessageChangeLogsResult>
{
    override fun onResult(result: MessageChangeLogsResult) {
        (target as MessageSyncRunner2).run {
            Logger.debug("Changelogs onNext: $channelUrl, result: $result")

            // An empty token leaves the last stored token in place, so the next fetch resumes from
            // the last nonempty one.
            if (result.token.length > 0) {
                syncToken.set(result.token)
            }
        }
    }
}
