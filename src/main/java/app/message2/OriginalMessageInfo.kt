/*
 * Reads a message's creation time from "ts" and its id from "id", using 0 for either one when it
 * is missing.
 */
package app.message2

import app.json.JsonHelper
import com.google.gson.JsonObject

class OriginalMessageInfo(obj: JsonObject) {
    val createdAt: Long
    val messageId: Long

    init {
        createdAt = JsonHelper.getLongOrDefault(obj, "ts", 0L)
        messageId = JsonHelper.getLongOrDefault(obj, "id", 0L)
    }

    override fun toString(): String {
        return "OriginalMessageInfo(createdAt=" + this.createdAt + ", messageId=" + this.messageId + ')'
    }
}
