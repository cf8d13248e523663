/*
 * Models an administrator-style message whose delivery fields are fixed: no error code, a
 * succeeded status, an empty request id, no sender and no create params. Its JSON is the base JSON
 * plus its own type code.
 */
package app.message2

import com.google.gson.JsonObject
import app.params.BaseMessageCreateParams
import app.channel.MessageFilterType
import app.connect.CacheSessionState
import chat.sync2.ChannelManager
import member.Sender

@Suppress("CanBeParameter")
class AdminMessage(ctx: CacheSessionState, r: ChannelManager, o: JsonObject) : BaseMessage(ctx,
    r, o) {

    /**
     * Writes are dropped, so code that sets an error code or status here keeps reading -1 and
     * SUCCEEDED.
     */
    override var errorCode: Int
        get() = -1
        set(value) {
            // no-op
        }

    override var sendingStatus: SendStatus
        get() = SendStatus.SUCCEEDED
        set(value) {
            // no-op
        }

    override val requestId: String
        get() = ""

    override val isOperatorMessage: Boolean
        get() = false

    override fun toJson(): JsonObject {
        return super.toJson().apply {
            addProperty("type", MessageFilterType.ADMIN.value)
        }
    }

    override val messageCreateParams: BaseMessageCreateParams?
        get() = null

    override val sender: Sender?
        get() = null

    override fun toString(): String {
        return """
            ${super.toString()}
            AdminMessage{}
        """.trimIndent()
    }
}
