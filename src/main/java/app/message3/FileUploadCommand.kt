/*
 * Creates a file message through the API from FileMessageParams whose files are already described.
 * FileMessageSendQueue installs it as the command's sender when an item asks for the fallback API.
 * create copies the params and the first file's details into a FileMessageCreateRequest and blocks
 * on the core request queue for the reply. A success becomes a FILE BaseMessageResult carrying the
 * reply JSON as a string, and any error is thrown.
 */
package app.message3

import command.CommandType
import app.command2.ReceiveCommand
import app.command2.ReceiveCommandFactory
import exception.ApiError
import app.message.FileMessageParams
import app.message.BaseMessageResult
import app.request.api.FileMessageCreateRequest
import app.result.ChannelResult
import com.google.gson.JsonObject

internal class FileUploadCommand(
    private val queue: FileMessageSendQueue,
    private val command: FileMessageParams,
    private val isOpenChannel: Boolean
) : ReceiveCommandFactory {
    override fun create(): ReceiveCommand {
        val command = command
        val userId = queue.context.getCurrentUserId()
        // first() throws when files is empty, so the params must hold at least one file. The full
        // list still goes to the request as uploadableFileUrlInfoList.
        val info = command.files.first()
        // A file size of -1 falls back to the size on the params. For example, info.fileSize -1
        // with command.fileSize 2048 sends 2048, while info.fileSize 500 sends 500.
        val fileSize = if (info.fileSize == -1) command.fileSize else info.fileSize
        val api = FileMessageCreateRequest(
            isOpenChannel = isOpenChannel,
            requestId = command.requestId,
            parentMessageId = command.parentMessageId,
            channelUrl = command.channelUrl,
            message = command.message,
            fileUrl = info.fileUrl,
            fileName = info.fileName,
            fileSize = fileSize,
            fileType = info.fileType,
            customType = command.customType,
            data = command.data,
            thumbnails = info.thumbnails,
            requireAuth = info.requireAuth,
            mentionType = command.mentionType,
            mentionedUserIds = command.mentionedUserIds,
            pushOption = command.pushOption,
            metaArrays = command.metaArray,
            criticalAlertOptions = command.appleCriticalAlertOptions,
            replyToChannel = command.replyToChannel,
            pinMessage = command.pinMessage,
            uploadableFileUrlInfoList = command.files,
            pollId = command.pollId,
            userId = userId,
        )
        @Suppress("UNCHECKED_CAST")
        return when (val result: ChannelResult<JsonObject> = try {
            // get() blocks the calling thread until the reply arrives. Any exception raised while
            // sending or waiting is rethrown wrapped in an ApiError.
            queue.context.core.requestQueue().sendRequest(api, command.requestId).get()
        } catch (e: Exception) {
            throw ApiError(cause = e)
        }) {
            is ChannelResult.ChannelSuccess -> BaseMessageResult(CommandType.FILE, result.value.toString(), true)
            is ChannelResult.ChannelError -> throw result.error
        }
    }
}
