package app.params

import app.result.LoopBound
import exception.MissingFieldException
import java.io.File

/** One file of a multiple-files message: a local file or a url, and what its upload gave back. */
class UploadableFileInfo @JvmOverloads constructor(var file: File? = null, var fileUrl: String? = null) {
    var fileName: String? = null
    var mimeType: String? = null
    var fileSize: Int? = null
    var thumbnailSizes: List<ThumbnailSize>? = null
    var uploadableFileUrlInfo: UploadableFileUrlInfo? = null

    /** The MIME type under the name the upload request uses. */
    val fileType: String? get() = mimeType

    /** The url (Left) or the local file (Right); an error when neither is set. */
    val fileUrlOrFile: LoopBound<String, File>
        get() {
            file?.let { return LoopBound.Right(it) }
            fileUrl?.let { return LoopBound.Left(it) }
            throw MissingFieldException("At least one of file or fileUrl in UploadableFileInfo should be set.")
        }

    override fun toString(): String =
        "UploadableFileInfo(file=$file, fileUrl=$fileUrl, fileName=$fileName, mimeType=$mimeType, fileSize=$fileSize, uploaded=$uploadableFileUrlInfo)"
}
