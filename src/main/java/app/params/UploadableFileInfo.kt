package app.params

import java.io.File

/** One file of a multiple-files message: a local file or a url, and what its upload gave back. */
class UploadableFileInfo @JvmOverloads constructor(var file: File? = null, var fileUrl: String? = null) {
    var fileName: String? = null
    var mimeType: String? = null
    var fileSize: Int? = null
    var uploadableFileUrlInfo: UploadableFileUrlInfo? = null

    override fun toString(): String =
        "UploadableFileInfo(file=$file, fileUrl=$fileUrl, fileName=$fileName, mimeType=$mimeType, fileSize=$fileSize, uploaded=$uploadableFileUrlInfo)"
}
