/*
 * Serves two unrelated callback roles, selected by the runtime types of owner and payload. As a
 * sync callback, it takes message change logs and keeps the updated messages that match the
 * repository's params. It moves the non-matching ones into the deleted-id list and returns the
 * rewritten result through a d_2 as a Success. As an action-message callback, it forwards the
 * dismissal flag to one of two activity helpers chosen by type. owner and payload are cast on use,
 * so each role needs the matching argument types.
 */
package app.message3

import app.sync.BaseSync
import app.sync.MessageChangeLogsResult
import com.google.firebase.crashlytics.internal.concurrency.d_2
import com.cyvavik.umovandroid.action.ActionActivityFieldsValidate
import com.cyvavik.umovandroid.action.ActionMessage
import com.cyvavik.umovandroid.action.ActionSelectActivityTask
import com.cyvavik.umovandroid.model.Task
import logging.Logger
import app.result.LoopBound
import app.message2.BaseMessage
import exception.ApiError

class MessageUpdateCallback(
    private val type: Int,
    private val owner: Any,
    private val payload: Any
) : BaseSync.SyncCallback<MessageChangeLogsResult>, ActionMessage.ActionMessageCallback {

    override fun onResult(result: MessageChangeLogsResult) {
        this.owner as MessageRepository
        this.payload as d_2
        val messageListParams = this.owner.params
        val updatedMessages = result.updatedMessages
        val updatedMessagesCount = updatedMessages.size
        val deletedMessageIds = result.deletedMessageIds
        val deletedMessageIdsCount = deletedMessageIds.size
        val token = result.token
        Logger.debugLog("++ updatedMessages size=$updatedMessagesCount, deletedMessageIds size=$deletedMessageIdsCount, token=$token")
        val matched = ArrayList<BaseMessage>()
        val notMatched = ArrayList<BaseMessage>()

        for (message in updatedMessages) {
            if (messageListParams.matches(message)) {
                matched.add(message)
            } else {
                notMatched.add(message)
            }
        }
        // Example: deleted ids [5] with updated messages 7 (matching) and 8 (not matching) give
        // matched [7] and deleteIds [5, 8].
        val deleteIds = deletedMessageIds.plus(notMatched.map { it.messageId })
        // Options are applied only to the matched list, after the split.
        MessageRepository.MessageListUtils.applyOptions(messageListParams, matched)
        val hasMore = result.hasMore
        val latestUpdatedTs = result.latestUpdatedTs
        // token, hasMore and latestUpdatedTs pass through unchanged; only the message lists are
        // rewritten.
        val messageChangeLogsResult = MessageChangeLogsResult(matched, deleteIds, hasMore, token, latestUpdatedTs)
        this.payload.e(LoopBound.Success<MessageChangeLogsResult, ApiError>(messageChangeLogsResult))
    }

    override fun onMessageDismissed(dismissed: Boolean) {
        // Only 1 selects the fields-validate path; any other type, including 0, goes to the task
        // path.
        when (this.type) {
            1 -> ActionActivityFieldsValidate.callReloadSectionFieldsGeoCoordinates(this.owner as ActionActivityFieldsValidate, this.payload as ArrayList<*>, dismissed)
            else -> ActionSelectActivityTask.dispatchBatchMessageResult(this.owner as ActionSelectActivityTask, this.payload as Task, dismissed)
        }
    }
}
