package app.params

import java.io.File

/** A new file message: a local file to upload, or the url of one already uploaded. */
open class FileMessageCreateParams @JvmOverloads constructor(var file: File? = null, var fileUrl: String? = null) :
    BaseMessageCreateParams() {
    var fileName: String? = null
    var mimeType: String? = null
    var fileSize: Int? = null
    var message: String? = null

    open fun copy(): FileMessageCreateParams = FileMessageCreateParams(file, fileUrl).also {
        it.copyBaseFrom(this)
        it.fileName = fileName
        it.mimeType = mimeType
        it.fileSize = fileSize
        it.message = message
    }

    override fun toString(): String =
        "FileMessageCreateParams(file=$file, fileUrl=$fileUrl, fileName=$fileName, mimeType=$mimeType, fileSize=$fileSize)"
}
