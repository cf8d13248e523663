/*
 * Parses a BUSY payload into a retry delay, an optional reason code and a message, defaulting to
 * 0, null and an empty string when a key is missing. toRetryResult turns these into an ApiError
 * with error code 800221, a data map and the delay the caller passes in.
 */
package app.command2

import app.json.JsonHelper
import command.CommandType
import exception.ApiError
import request.RetryPolicy

class BusyCommand(payload: String) : ReceiveCommand(CommandType.BUSY, payload, false) {
    val errorCode = 800221

    // Retry delay in seconds
    val retryAfter: Long = JsonHelper.getLongOrDefault(json, "retry_after", 0L)
    val reasonCode: Int? = JsonHelper.getIntOrNull(json, "reason_code")
    val reasonMessage: String = JsonHelper.getStringOrDefault(json, "message", "")

    var originalRetryAfter: RetryPolicy? = null

    /**
     * The data map takes the given retryAfter argument, not the parsed field, and adds reason_code
     * only when the payload had one; e.g. toRetryResult(5) with no reason code gives
     * {retry_after=5, message=...}.
     */
    fun toRetryResult(retryAfter: Long): ApiError {
        val data = mutableMapOf<String, Any>(
            "retry_after" to retryAfter,
            "message" to reasonMessage
        ).also {
            reasonCode?.let { code -> it["reason_code"] = code }
        }.toMap()
        return ApiError(reasonMessage, data, errorCode)
    }

    override fun toString(): String {
        return "BusyCommand(" +
                "errorCode=$errorCode, " +
                "retryAfter=Seconds(value=$retryAfter), " +
                "reasonCode=$reasonCode, " +
                "reasonMessage=$reasonMessage, " +
                "originalRetryAfter=$originalRetryAfter" +
                ")"
    }
}
