/*
 * A file message that carries several attachments, built either locally from create params or from
 * a JSON object, and written back out with toJson. The local constructor starts the message as
 * PENDING, with a fresh request id from a shared counter, the current time, and the current user
 * as sender with the channel's role. The JSON constructor restores the files and params from the
 * object. Both constructors keep params, but messageCreateParams hides them once the sending
 * status is from the server, while createParams always returns them.
 */
package app.message2

import app.channel.GroupChannel
import app.connect.CacheSessionState
import app.connection.GsonHolder
import app.json.JsonHelper
import app.message3.MessageType
import request.RequestIdGenerator
import chat.sync2.ChannelManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.params.BaseMessageCreateParams
import app.params.MultipleFilesMessageCreateParams
import member.Sender

class MultipleFilesMessage : UserMessageBase {
    /**
     * Only the JSON constructor fills this list; a locally built message starts with no files.
     */
    private val files = ArrayList<AttachmentPart>()
    /**
     * Null when the JSON object has no "params" object.
     */
    private val params: MultipleFilesMessageCreateParams?

    override val messageCreateParams: BaseMessageCreateParams? get() {
        return if (sendingStatus.isFromServer()) null else this.params
    }

    constructor(
        context: CacheSessionState,
        channelManager: ChannelManager,
        channel: GroupChannel,
        params: MultipleFilesMessageCreateParams
    ) : super(
        context = context,
        channelManager = channelManager,
        channel = channel,
        requestId = RequestIdGenerator.counter.incrementAndGet().toString(),
        createdAt = System.currentTimeMillis(),
        sender = Sender.Factory.withRole(context.currentUser, channel.myRole),
        sendStatus = SendStatus.PENDING
    ) {
        this.params = params
    }

    constructor(context: CacheSessionState, channelManager: ChannelManager, obj: JsonObject) : super(context, channelManager, obj) {
        // Each entry of "files" becomes an AttachmentPart; a missing key gives an empty list.
        files.addAll(JsonHelper.getObjectListOrEmpty(obj, "files").map {
            AttachmentPart(context, it)
        })
        // Rebuilt with Gson from the nested object, the reverse of the toJsonTree call in toJson.
        params = JsonHelper.getJsonObjectOrNull(obj, "params")?.let {
            GsonHolder.gson.fromJson(it, MultipleFilesMessageCreateParams::class.java)
        }
    }

    override fun toJson(): JsonObject {
        // The base fields are written first, then the type is set to FILE_MESSAGE and the
        // multiple-files flag is added.
        val obj = super.toJson()
        obj.addProperty("type", MessageType.FILE_MESSAGE.value)
        obj.addProperty("is_multiple_files_message", true)
        // Each file is mapped to an object with its auth flag, url, name, type, size and
        // thumbnails, working on a copy of the list.
        JsonHelper.addCollectionIfNotEmpty(obj, "files", files.toList().map {
            JsonObject().apply {
                addProperty("require_auth", it.requireAuth)
                addProperty("url", it.url)
                addProperty("file_name", it.getFileName())
                addProperty("file_type", it.getFileType())
                addProperty("file_size", it.getFileSize())
                // thumbnails are written as a JSON array
                add("thumbnails", JsonArray().apply {
                    it.getThumbnails().map(Thumbnail::toJson).forEach { thumbnail -> add(thumbnail) }
                })
            }
        })
        // Params are written as a Gson tree, and null params are passed to addAnyProperty as null.
        JsonHelper.addAnyProperty(obj, "params", params?.let { GsonHolder.gson.toJsonTree(it) })
        return obj
    }

    override var channelUrl: String
        get() = super.channelUrl
        set(value) { super.channelUrl = value }

    /** The params this message was created with, whatever its status. */
    internal val createParams: MultipleFilesMessageCreateParams? get() = params
}
