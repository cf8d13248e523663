/*
 * Models a message carrying one file, built either from server JSON or locally from
 * FileMessageCreateParams before sending. Each file getter resolves in the same order: create
 * params, then the scheduled params held by the base class, then the value parsed from JSON. A
 * pending local message therefore reports its params, and a received one reports its parsed
 * fields. Thumbnails come from the params' sizes for local messages and from the JSON array
 * otherwise. toJson writes the file details into a nested file object that the JSON constructor
 * reads back.
 */
package app.message2

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.params.BaseMessageCreateParams
import app.params.FileMessageCreateParams
import app.params.ScheduledFileMessageCreateParams
import app.channel.BaseChannel
import chat.sync2.ChannelManager
import app.channel.MessageFilterType
import request.RequestIdGenerator
import app.connect.CacheSessionState
import app.serialization.JsonConverter
import app.connection.GsonHolder
import app.json.addAnyProperty
import app.json.getBooleanOrDefault
import app.json.getBooleanOrNull
import app.json.getIntOrDefault
import app.json.getJsonArrayOrDefault
import app.json.getJsonObjectOrNull
import app.json.getStringOrDefault
import member.Sender

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class FileMessage : UserMessageBase {

    private val fileUrl: String
    val requireAuth: Boolean
    private val fileName: String
    private val fileSize: Int
    private val mimeType: String
    private val emptyThumbnails: List<Thumbnail>
    private val fileParams: FileMessageCreateParams?
    private val thumbnails: List<Thumbnail>?

    override var message: String = ""
        get() = fileParams?.message ?: field

    /**
     * A message the base class marks as coming from the server reports no create params, even when
     * its JSON held a params object.
     */
    override val messageCreateParams: BaseMessageCreateParams?
        get() = if (sendState.isFromServer()) null else fileParams

    override val requestId: String
        get() = reqId

    constructor(ctx: CacheSessionState, r: ChannelManager, o: JsonObject) : super(ctx, r, o) {
        val file = o.getJsonObjectOrNull("file")
        // Each file field reads the nested file object when present and the top-level keys
        // otherwise. For require_auth, a nested value wins, but a missing one falls back to the
        // top level, which is where toJson writes it.
        fileUrl = if (file != null) {
            file.getStringOrDefault("url", "")
        } else {
            o.getStringOrDefault("url", "")
        }
        requireAuth = file?.getBooleanOrNull("require_auth") ?: o.getBooleanOrDefault("require_auth", false)
        fileName = if (file != null) {
            file.getStringOrDefault("name", "File")
        } else {
            o.getStringOrDefault("name", "File")
        }
        fileSize = if (file != null) {
            file.getIntOrDefault("size", 0)
        } else {
            o.getIntOrDefault("size", 0)
        }
        mimeType = if (file != null) {
            file.getStringOrDefault("type", "")
        } else {
            o.getStringOrDefault("type", "")
        }
        val params = o.getJsonObjectOrNull("params")
        fileParams = if (params != null) {
            GsonHolder.gson.fromJson(params, FileMessageCreateParams::class.java)
        } else {
            null
        }
        val thumbnailsArray = o.getJsonArrayOrDefault("thumbnails", JsonArray())
        // Entries are either full thumbnail objects or plain URL strings.
        emptyThumbnails = thumbnailsArray.mapNotNull {
            when {
                it is JsonObject -> {
                    Thumbnail(ctx, it, requireAuth)
                }
                it is JsonPrimitive && it.isString -> {
                    Thumbnail(ctx, requireAuth, url = it.asString)
                }
                else -> {
                    null
                }
            }
        }
        thumbnails = null
        // This must run after fileParams and fileName are set, because the message getter and
        // getFileName both read them. The getter returns the params' message when there is one, so
        // the stored field shows only when the params carry none. For example, with no params and
        // no message key, the text becomes the file name.
        if (message.isEmpty()) {
            message = o.getStringOrDefault("message", getFileName())
        }
    }

    /**
     * The local message gets the next value of a shared counter as its request id, along with the
     * current time, the current user as sender and a PENDING status. Its file fields stay empty
     * because the getters take those values from params.
     */
    constructor(ctx: CacheSessionState, r: ChannelManager, ch: BaseChannel, params: FileMessageCreateParams) : super(
        ctx,
        r,
        ch,
        (RequestIdGenerator.counter.incrementAndGet()).toString(),
        System.currentTimeMillis(),
        Sender.Factory.withRole(ctx.currentUser, ch.getPushPreference()),
        SendStatus.PENDING
    ) {
        fileParams = params
        fileUrl = ""
        requireAuth = false
        fileName = ""
        fileSize = 0
        mimeType = ""
        emptyThumbnails = emptyList()
        // Each requested size becomes a placeholder thumbnail with no URL. A null size list leaves
        // thumbnails null, so getThumbnails falls back to the parsed list.
        thumbnails = params.thumbnailSizes?.map {
            Thumbnail(ctx, requireAuth, it.maxWidth, it.maxHeight)
        }
    }

    override fun toJson(): JsonObject {
        return super.toJson().apply {
            addProperty("type", MessageFilterType.FILE.value)
            addProperty("require_auth", requireAuth)
            add("file", JsonObject().apply {
                addProperty("url", getFileUrl())
                addProperty("name", getFileName())
                addProperty("type", getMimeType())
                addProperty("size", getFileSize())
                addProperty("data", data)
            })
            add("thumbnails", JsonArray().apply {
                getThumbnails().forEach { add(it.toJson()) }
            })
            // Uses the same Gson instance that parses params in the JSON constructor.
            addAnyProperty("params", fileParams?.let { GsonHolder.gson.toJsonTree(it) })
        }
    }

    /** The params this message was created with, whatever its status. */
    internal val createParams: FileMessageCreateParams? get() = fileParams

    fun getFileName(): String {
        return fileParams?.fileName ?: getScheduledParams()?.fileName ?: fileName
    }

    fun getFileUrl(): String {
        return fileParams?.fileUrl ?: getScheduledParams()?.fileUrl ?: fileUrl
    }

    internal fun getScheduledParams(): ScheduledFileMessageCreateParams? {
        return scheduledInfo?.scheduledParams as? ScheduledFileMessageCreateParams
    }

    /**
     * Returns the size of the file that the message contains.
     */
    fun getFileSize(): Int {
        return fileParams?.fileSize ?: getScheduledParams()?.fileSize ?: fileSize
    }

    /**
     * Returns the thumbnails of the file that the message contains.
     */
    fun getThumbnails(): List<Thumbnail> {
        return thumbnails ?: emptyThumbnails
    }

    /**
     * Returns the MIME type of the file that the message contains.
     */
    fun getMimeType(): String {
        return fileParams?.mimeType ?: getScheduledParams()?.mimeType ?: mimeType
    }

    fun getAuthenticatedUrl(): String {
        return if (requireAuth) {
            // The token is added only when requireAuth is set, and the local constructor always
            // leaves it false.
            getFileUrl() + "?auth=" + context?.getAccessToken()
        } else {
            getFileUrl()
        }
    }

    override fun toString(): String {
        return super.toString() + ", FileMessage(requireAuth=$requireAuth, name='${getFileName()}', size=${getFileSize()}, type='${getMimeType()}', thumbnails=${getThumbnails()}, fileMessageCreateParams=$fileParams)"
    }
}
