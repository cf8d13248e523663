package app.params

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A file after its upload: where it is, its thumbnails and its size, as the file API answered. */
data class UploadableFileUrlInfo(
    val fileUrl: String,
    val thumbnails: JsonArray?,
    val requireAuth: Boolean,
    val fileSize: Int,
    val fileName: String?,
    val mimeType: String?,
) {
    /** The MIME type under the name the file message request uses. */
    val fileType: String? get() = mimeType

    fun toJson(): JsonObject = JsonObject().also {
        it.addProperty("url", fileUrl)
        thumbnails?.let { t -> it.add("thumbnails", t) }
        it.addProperty("require_auth", requireAuth)
        it.addProperty("file_size", fileSize)
        it.addProperty("file_name", fileName)
        it.addProperty("file_type", mimeType)
    }
}
