/*
 * Send parameters for a file message. The shared message fields come from the base body, and the
 * first uploaded file supplies the top-level file keys. The caller assigns sender before sending,
 * and createResponse returns it (or null) as the factory for the reply.
 */
package app.message

import app.command2.ReceiveCommandFactory
import app.json.addAnyProperty
import app.json.addCollectionIfNotEmpty
import app.message2.CriticalAlertOptions
import app.message2.MentionType
import app.message2.MessageMetaArray
import app.message2.PushOption
import app.message3.FileUploadCommand
import com.google.gson.JsonObject
import app.params.UploadableFileUrlInfo
import command.CommandType

internal class FileMessageParams(
    requestId: String?,
    parentMessageId: Long,
    channelUrl: String,
    message: String?,
    data: String?,
    customType: String?,
    mentionType: MentionType?,
    mentionedUserIds: List<String>?,
    pushOption: PushOption?,
    metaArray: List<MessageMetaArray>?,
    appleCriticalAlertOptions: CriticalAlertOptions?,
    replyToChannel: Boolean,
    pinMessage: Boolean,
    val fileSize: Int,
    val files: List<UploadableFileUrlInfo>,
    pollId: Long?,
) : MessageParams(
    CommandType.FILE,
    requestId,
    message,
    parentMessageId,
    channelUrl,
    data,
    customType,
    mentionType,
    mentionedUserIds,
    pushOption,
    metaArray,
    appleCriticalAlertOptions,
    replyToChannel,
    pinMessage,
    pollId
) {

    /**
     * Starts null and is set after construction; createResponse returns it unchanged.
     */
    var sender: FileUploadCommand? = null

    override fun buildBody(): JsonObject = toJsonBody().apply {
        // files must not be empty, because first() throws NoSuchElementException on an empty list.
        val mainFile = files.first()
        addAnyProperty("url", mainFile.fileUrl)
        addAnyProperty("name", mainFile.fileName)
        addAnyProperty("type", mainFile.mimeType)
        // size is taken from the first file's own fileSize, not from this class's fileSize field.
        addProperty("size", mainFile.fileSize)
        addAnyProperty("thumbnails", mainFile.thumbnails)
        // require_auth is written only when the flag is exactly true; false or null leaves the key
        // out.
        if (mainFile.requireAuth == true) {
            addAnyProperty("require_auth", mainFile.requireAuth)
        }
        // Every file, including the first, is also listed under files; an empty mapped list adds
        // no key.
        addCollectionIfNotEmpty("files", files.map { it.toJson() })
    }

    override fun createResponse(): ReceiveCommandFactory? = sender
}
