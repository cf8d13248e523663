/*
 * Parses one attachment entry from a JSON object into read-only file details and thumbnails, and
 * each thumbnail shares the entry's auth flag. The session state is kept only so getAttachmentUrl
 * can append the current access token on each call. Equality and hashing ignore that state and
 * compare the parsed values.
 */
package app.message2

import com.google.gson.JsonObject
import app.connect.CacheSessionState
import app.json.getBooleanOrDefault
import app.json.getIntOrNull
import app.json.getObjectListOrEmpty
import app.json.getStringOrDefault
import app.json.getStringOrNull
import app.util.hashCodeOf

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class AttachmentPart internal constructor(ctx: CacheSessionState, o: JsonObject) {

    private val context: CacheSessionState
    val requireAuth: Boolean
    val url: String
    private val thumbnails: List<Thumbnail>
    private val fileName: String
    private val fileType: String
    private val fileSize: Int

    init {
        context = ctx
        requireAuth = o.getBooleanOrDefault("require_auth", false)
        url = o.getStringOrDefault("url", "")
        val thumbnails = o.getObjectListOrEmpty("thumbnails")
        this.thumbnails = thumbnails.map { Thumbnail(context, it, requireAuth) }
        // Each field tries the long key, then the short one, then a default. An entry with only
        // "name": "a.pdf" gives a.pdf, and one with neither key gives File.
        fileName = o.getStringOrNull("file_name") ?: o.getStringOrNull("name") ?: "File"
        fileType = o.getStringOrNull("file_type") ?: o.getStringOrNull("type") ?: ""
        fileSize = o.getIntOrNull("file_size") ?: o.getIntOrNull("size") ?: 0
    }

    fun getAttachmentUrl(): String {
        return if (requireAuth) {
            // The token is read at call time, so url stays plain and a refreshed token appears in
            // the next call.
            url + "?auth=" + context.getAccessToken()
        } else {
            url
        }
    }

    fun getFileName(): String {
        return fileName
    }

    fun getFileType(): String {
        return fileType
    }

    fun getThumbnails(): List<Thumbnail> {
        return thumbnails
    }

    fun getFileSize(): Int {
        return fileSize
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AttachmentPart

        if (requireAuth != other.requireAuth) return false
        if (url != other.url) return false
        if (thumbnails != other.thumbnails) return false
        if (fileName != other.fileName) return false
        if (fileType != other.fileType) return false
        if (fileSize != other.fileSize) return false

        return true
    }

    override fun hashCode(): Int {
        return hashCodeOf(requireAuth, url, thumbnails, fileName, fileType, fileSize)
    }
}
