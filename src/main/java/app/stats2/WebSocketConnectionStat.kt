/*
 * Records one WebSocket connection attempt as a WS_CONNECT stat: connection id, host, outcome,
 * opening latency, accumulated trial count, an optional logiReceivedLatency, an optional error and
 * a soft-rate-limit flag. Gson accepts camelCase alternates for several fields when reading, while
 * toJsonObject always writes the snake_case keys under "data" on top of the parent's object.
 * equals, hashCode and toString cover only the nine fields declared here.
 */
package app.stats2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.json.JsonHelper

class WebSocketConnectionStat(
    @SerializedName("connection_id") private val connectionId: String,
    @SerializedName(value = "host_url", alternate = ["hostUrl"])
    private val hostUrl: String,
    @SerializedName(value = "success", alternate = ["isSucceeded"])
    private val success: Boolean,
    @SerializedName("latency") private val webSocketOpenedLatency: Long,
    @SerializedName("accum_trial") private val accumulatedTrial: Int,
    @SerializedName("logi_latency") private val logiReceivedLatency: Long?,
    @SerializedName(value = "error_code", alternate = ["errorCode"])
    private val errorCode: Int?,
    @SerializedName(value = "error_description", alternate = ["errorDescription"])
    private val errorDescription: String?,
    @SerializedName("is_soft_rate_limited") private val isSoftRateLimited: Boolean
) : DefaultStat(StatType.WS_CONNECT) {
    /**
     * The three nullable fields use JsonHelper.addAnyProperty, and the non-null ones use
     * addProperty. Keys in data keep the order of these calls, because JsonObject preserves
     * insertion order.
     */
    override fun toJsonObject(): JsonObject {
        val dataObject = JsonObject()
        dataObject.addProperty("connection_id", connectionId)
        dataObject.addProperty("host_url", hostUrl)
        dataObject.addProperty("success", success)
        dataObject.addProperty("latency", webSocketOpenedLatency)
        dataObject.addProperty("accum_trial", accumulatedTrial)
        JsonHelper.addAnyProperty(dataObject, "logi_latency", logiReceivedLatency)
        JsonHelper.addAnyProperty(dataObject, "error_code", errorCode)
        JsonHelper.addAnyProperty(dataObject, "error_description", errorDescription)
        dataObject.addProperty("is_soft_rate_limited", isSoftRateLimited)
        val result: JsonObject = super.toJsonObject()
        result.add("data", dataObject)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebSocketConnectionStat) return false
        if (connectionId != other.connectionId) return false
        if (hostUrl != other.hostUrl) return false
        if (success != other.success) return false
        if (webSocketOpenedLatency != other.webSocketOpenedLatency) return false
        if (accumulatedTrial != other.accumulatedTrial) return false
        if (logiReceivedLatency != other.logiReceivedLatency) return false
        if (errorCode != other.errorCode) return false
        if (errorDescription != other.errorDescription) return false
        if (isSoftRateLimited != other.isSoftRateLimited) return false
        return true
    }

    /**
     * Each step multiplies the running hash by 31 and adds the next field's hash. Booleans add 1
     * or 0, accumulatedTrial adds its own value, and null fields add 0, so accumulatedTrial 3 adds
     * 3 at its slot. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = connectionId.hashCode()
        result = 31 * result + hostUrl.hashCode()
        result = 31 * result + (if (success) 1 else 0)
        result = 31 * result + webSocketOpenedLatency.hashCode()
        result = 31 * result + accumulatedTrial
        result = 31 * result + logiReceivedLatency.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + errorDescription.hashCode()
        result = 31 * result + (if (isSoftRateLimited) 1 else 0)
        return result
    }

    /**
     * Prints property names, not JSON keys, for example webSocketOpenedLatency rather than
     * latency.
     */
    override fun toString(): String {
        return "WebSocketConnectionStat(" +
                "connectionId=$connectionId, " +
                "hostUrl=$hostUrl, " +
                "success=$success, " +
                "webSocketOpenedLatency=$webSocketOpenedLatency, " +
                "accumulatedTrial=$accumulatedTrial, " +
                "logiReceivedLatency=$logiReceivedLatency, " +
                "errorCode=$errorCode, " +
                "errorDescription=$errorDescription, " +
                "isSoftRateLimited=$isSoftRateLimited" +
                ")"
    }
}
