/*
 * Records the outcome of one API call as an API_RESULT stat. toJsonObject nests the call fields
 * under "data" on top of the object from the parent's toJsonObject. equals, hashCode and toString
 * cover only the six fields declared here.
 */
package app.stats2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.json.JsonHelper

class ApiResultStat(
    @SerializedName("endpoint")
    private val endpoint: String,
    @SerializedName("httpMethod")
    private val httpMethod: String?,
    @SerializedName("isSucceeded")
    private val isSucceeded: Boolean,
    @SerializedName("latency")
    private val latency: Long,
    @SerializedName("errorCode")
    private val errorCode: Int?,
    @SerializedName("errorDescription") private val errorDescription: String?
) : DefaultStat(StatType.API_RESULT) {
    /**
     * The JSON keys differ from the Gson names: isSucceeded is written as success and httpMethod
     * as method. Gson's addProperty stores a null method as JSON null, while the two error fields
     * go through JsonHelper.addAnyProperty.
     */
    override fun toJsonObject(): JsonObject {
        val dataObject = JsonObject()
        dataObject.addProperty("endpoint", endpoint)
        dataObject.addProperty("success", isSucceeded)
        dataObject.addProperty("latency", latency)
        dataObject.addProperty("method", httpMethod)
        JsonHelper.addAnyProperty(dataObject, "error_code", errorCode)
        JsonHelper.addAnyProperty(dataObject, "error_description", errorDescription)
        val result: JsonObject = super.toJsonObject()
        result.add("data", dataObject)
        return result
    }

    /**
     * Only the fields declared here are compared. Two stats that differ only in inherited state,
     * such as the timestamp, are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResultStat) return false
        if (endpoint != other.endpoint) return false
        if (httpMethod != other.httpMethod) return false
        if (isSucceeded != other.isSucceeded) return false
        if (latency != other.latency) return false
        if (errorCode != other.errorCode) return false
        if (errorDescription != other.errorDescription) return false
        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash. Null fields add 0, and
     * isSucceeded adds 1 for success or 0 for failure.
     */
    override fun hashCode(): Int {
        var result = endpoint.hashCode()
        result = 31 * result + httpMethod.hashCode()
        result = 31 * result + (if (isSucceeded) 1 else 0)
        result = 31 * result + latency.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + errorDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiResultStat(" +
                "endpoint=$endpoint, " +
                "httpMethod=$httpMethod, " +
                "isSucceeded=$isSucceeded, " +
                "latency=$latency, " +
                "errorCode=$errorCode, " +
                "errorDescription=$errorDescription" +
                ")"
    }
}
