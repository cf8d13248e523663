/*
 * Records a WebSocket disconnect as a WS_DISCONNECT stat with an error code and description.
 * toJsonObject puts success, the code and a prefixed description under "data" on top of the
 * parent's object.
 */
package app.stats2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class WebSocketDisconnectedStat(
    @SerializedName("error_code") private val errorCode: Int,
    @SerializedName("error_description") private val errorDescription: String
) : DefaultStat(StatType.WS_DISCONNECT) {

    /**
     * Not a constructor parameter, so every instance reports true and the success check in equals
     * always passes.
     */
    @SerializedName("success")
    private val success = true

    override fun toJsonObject(): JsonObject {
        // The prefix is added only in JSON, so "timeout" becomes "cause=timeout". toString, equals
        // and hashCode use the raw text.
        val errorDescriptionString = "cause=" + errorDescription
        val dataObject = JsonObject()
        dataObject.addProperty("success", success)
        dataObject.addProperty("error_code", errorCode)
        dataObject.addProperty("error_description", errorDescriptionString)
        val result: JsonObject = super.toJsonObject()
        result.add("data", dataObject)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebSocketDisconnectedStat) return false
        if (success != other.success) return false
        if (errorCode != other.errorCode) return false
        if (errorDescription != other.errorDescription) return false
        return true
    }

    override fun hashCode(): Int {
        // The seed is always 1, because success is always true.
        var result = if (success) 1 else 0
        result = 31 * result + errorCode
        result = 31 * result + errorDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebSocketDisconnectedStat(" +
                "success=$success, " +
                "errorCode=$errorCode, " +
                "errorDescription=$errorDescription" +
                ")"
    }
}
