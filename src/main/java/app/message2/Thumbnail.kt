/*
 * Describes one thumbnail by its requested size, real size and stored URL. The JSON constructor
 * parses server data. The parameter constructor delegates to it with an empty object and then
 * overwrites the fields, which serves placeholders and URL-only entries. url appends the access
 * token when auth is required, while toJson, equality and hashing use the plain URL and ignore the
 * session state.
 */
package app.message2

import com.google.gson.JsonObject
import app.connect.CacheSessionState
import app.json.getIntOrDefault
import app.json.getStringOrDefault
import app.util.hashCodeOf

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class Thumbnail {

    private val context: CacheSessionState
    private val requireAuth: Boolean

    var maxWidth: Int
        private set
    var maxHeight: Int
        private set
    var realWidth: Int
        private set
    var realHeight: Int
        private set
    private var plainUrl: String

    val url: String
        get() = if (requireAuth) {
            plainUrl + "?auth=" + context.getAccessToken()
        } else {
            plainUrl
        }

    internal constructor(ctx: CacheSessionState, o: JsonObject, requireAuth: Boolean) {
        context = ctx
        this.requireAuth = requireAuth
        maxWidth = o.getIntOrDefault("width", 0)
        maxHeight = o.getIntOrDefault("height", 0)
        // -1 marks a real size missing from the JSON, while the requested size defaults to 0.
        realWidth = o.getIntOrDefault("real_width", -1)
        realHeight = o.getIntOrDefault("real_height", -1)
        plainUrl = o.getStringOrDefault("url", "")
    }

    internal constructor(ctx: CacheSessionState, requireAuth: Boolean, maxWidth: Int = 0, maxHeight: Int = 0,
                         url: String = "") : this(ctx,
        JsonObject(), requireAuth) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        this.realWidth = -1
        this.realHeight = -1
        plainUrl = url
    }

    internal fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("width", maxWidth)
            addProperty("height", maxHeight)
            addProperty("real_width", realWidth)
            addProperty("real_height", realHeight)
            // The stored URL is written instead of url, so the JSON holds no token appended by
            // this class.
            addProperty("url", plainUrl)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Thumbnail

        if (requireAuth != other.requireAuth) return false
        if (maxWidth != other.maxWidth) return false
        if (maxHeight != other.maxHeight) return false
        if (realWidth != other.realWidth) return false
        if (realHeight != other.realHeight) return false
        if (plainUrl != other.plainUrl) return false

        return true
    }

    override fun hashCode(): Int {
        return hashCodeOf(maxWidth, maxHeight, realWidth, realHeight, plainUrl, requireAuth)
    }

    override fun toString(): String {
        return "Thumbnail(requireAuth=$requireAuth, maxWidth=$maxWidth, maxHeight=$maxHeight, realWidth=$realWidth, realHeight=$realHeight, plainUrl='$plainUrl')"
    }
}
