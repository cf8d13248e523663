package app.params

import app.message2.FileMessage
import app.result.LoopBound
import exception.MissingFieldException
import java.io.File

/** A new file message: a local file to upload, or the url of one already uploaded. */
open class FileMessageCreateParams @JvmOverloads constructor(var file: File? = null, var fileUrl: String? = null) :
    BaseMessageCreateParams() {
    var fileName: String? = null
    var mimeType: String? = null
    var fileSize: Int? = null
    var message: String? = null
    var thumbnailSizes: List<ThumbnailSize>? = null
    var pollId: Long? = null

    /** The file info that the upload fills in; made on first use. */
    private var uploadableFileInfo: UploadableFileInfo? = null

    /**
     * Params of a message to send again: its file url (or the given file), name, type, size and
     * the common fields of the message.
     */
    constructor(fileMessage: FileMessage, file: File?) : this(file, if (file == null) fileMessage.getFileUrl() else null) {
        fileName = fileMessage.getFileName()
        mimeType = fileMessage.getMimeType()
        fileSize = fileMessage.getFileSize()
        data = fileMessage.data
        customType = fileMessage.customType
        parentMessageId = fileMessage.parentMessageId
        replyToChannel = fileMessage.isReplyToChannel
    }

    /** The url (Left) or the local file (Right); an error when neither is set. */
    val fileUrlOrFile: LoopBound<String, File>
        get() {
            file?.let { return LoopBound.Right(it) }
            fileUrl?.let { return LoopBound.Left(it) }
            throw MissingFieldException("At least one of file or fileUrl in FileMessageCreateParams should be set.")
        }

    fun getOrCreateUploadableFileInfo(): UploadableFileInfo =
        uploadableFileInfo ?: UploadableFileInfo(file, fileUrl).also {
            it.fileName = fileName
            it.mimeType = mimeType
            it.fileSize = fileSize
            it.thumbnailSizes = thumbnailSizes
            uploadableFileInfo = it
        }

    open fun copy(): FileMessageCreateParams = FileMessageCreateParams(file, fileUrl).also {
        it.copyBaseFrom(this)
        it.fileName = fileName
        it.mimeType = mimeType
        it.fileSize = fileSize
        it.message = message
        it.thumbnailSizes = thumbnailSizes?.toList()
        it.pollId = pollId
    }

    override fun toString(): String =
        "FileMessageCreateParams(file=$file, fileUrl=$fileUrl, fileName=$fileName, mimeType=$mimeType, fileSize=$fileSize)"
}
