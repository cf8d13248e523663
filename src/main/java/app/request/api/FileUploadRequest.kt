package app.request.api

import api.SyncMode
import app.packageinfo.AppUtils
import app.params.ThumbnailSize
import app.upload.ProgressListener
import okhttp3.RequestBody
import request.PostRequest
import java.io.File

/**
 * Uploads one local file of a file message as multipart ("file" part, with the channel url and
 * the thumbnail sizes asked for). The server answers with the file's url, size, thumbnails and
 * whether it needs auth. [progressListener], if any, is told the bytes written as they go.
 */
internal class FileUploadRequest(
    val requestId: String,
    val file: File,
    val fileName: String?,
    val mimeType: String?,
    val thumbnailSizes: List<ThumbnailSize>?,
    val channelUrl: String,
    private val progressListener: ProgressListener?,
    override val currentUser: String?,
) : PostRequest {
    override val url: String = "/v3/storage/file"
    override val isCurrentUserRequired: Boolean get() = true
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = emptyMap()
    override fun okHttpType(): SyncMode = SyncMode.DEFAULT

    /** Each upload is its own call. */
    override fun skipApiDedup(): Boolean = true

    override fun body(): RequestBody {
        val metadata = HashMap<String, String>()
        metadata["channel_url"] = channelUrl
        return AppUtils.buildMultipartBody(
            file,
            metadata,
            "file",
            thumbnailSizes?.map { Pair(it.maxWidth, it.maxHeight) },
            requestId,
            progressListener
        )
    }
}
