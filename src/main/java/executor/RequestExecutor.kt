/*
 * Builds an OkHttp request for an endpoint url and runs it on the calling thread, blocking until
 * the answer. A caller completes the builder from requestBuilder and hands the built request to
 * execute. cancel may come from another thread and acts on the volatile call field, which execute
 * sets before blocking and clears in finally, so a cancel before or after the run does nothing.
 * Success, an unparsable body, an error answer and an IOException are each reported once to the
 * stat manager, with the milliseconds since execute began.
 */
package executor

import app.connection.SessionConfig
import app.json.getIntOrNull
import app.json.getStringOrNull
import app.stats2.ApiResultStat
import app.stats2.StatManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import exception.ApiError
import logging.LogTag
import logging.Logger
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import request.BaseRequest
import java.io.IOException

/**
 * Sends one API request with ApiClientImpl's client for it: builds the HTTP request (host, app and
 * SDK headers, the Session-Key when the request needs one, the request's own headers) and turns
 * the answer into a JsonObject, or an ApiError for an error answer or a network failure. Each
 * call is reported to the stat manager as an ApiResultStat.
 */
internal class RequestExecutor(
    val apiRequest: BaseRequest,
    val context: SessionConfig,
    val client: OkHttpClient,
    val apiHost: String,
    val customHeader: Map<String, String>,
    val isSessionKeyRequired: Boolean,
    val sessionKey: String?,
    val sessionProvider: StatManager,
) {
    @Volatile
    private var call: Call? = null

    fun requestBuilder(url: String): Request.Builder {
        // The host loses trailing slashes and the url is appended as is, so a host "api/" and url
        // "/v3/users" give "api/v3/users"; the url needs its own leading slash.
        val builder = Request.Builder()
            .url(apiHost.trimEnd('/') + url)
            .header("Accept", "application/json")
            .header("App-Id", context.appId)
            .header("SB-User-Agent", context.buildUserAgent())
            .header("SB-SDK-User-Agent", context.sdkInfo.toQueryString())
            .header("Request-Sent-Timestamp", System.currentTimeMillis().toString())
        if (isSessionKeyRequired && sessionKey != null) {
            builder.header("Session-Key", sessionKey)
        }
        // Custom headers come last and header() replaces earlier values, so a custom entry
        // overrides a same-named header set above.
        customHeader.forEach { (name, value) -> builder.header(name, value) }
        return builder
    }

    @Throws(ApiError::class)
    fun execute(request: Request): JsonObject {
        val startedAt = System.currentTimeMillis()
        try {
            val newCall = client.newCall(request)
            call = newCall
            newCall.execute().use { response ->
                val text = response.body?.string().orEmpty()
                Logger.log(LogTag.API, "API response (${response.code}) ${request.method} ${apiRequest.url}: $text")
                // A blank body counts as an empty object, so a 2xx answer with no content
                // succeeds.
                val json = if (text.isBlank()) JsonObject() else try {
                    JsonParser.parseString(text).asJsonObject
                } catch (e: Exception) {
                    val error = ApiError("Malformed response of ${apiRequest.url}: ${e.message}", 800130, e)
                    report(request, startedAt, error)
                    throw error
                }
                // A 2xx answer still fails if its JSON has a primitive error field reading true;
                // && binds tighter than ||, so that check is a single alternative.
                if (!response.isSuccessful || json.has("error") && json.get("error").isJsonPrimitive && json.get("error").asBoolean) {
                    // The server's message and code are used when present, otherwise the HTTP
                    // status text and 800220.
                    val error = ApiError(
                        json.getStringOrNull("message") ?: "HTTP ${response.code} from ${apiRequest.url}",
                        json.getIntOrNull("code") ?: 800220
                    )
                    report(request, startedAt, error)
                    throw error
                }
                report(request, startedAt, null)
                return json
            }
        } catch (e: ApiError) {
            throw e
        } catch (e: IOException) {
            // cancel() surfaces here as an IOException; isCanceled tells it apart (800240) from a
            // network failure (800120).
            val error = if (call?.isCanceled() == true) {
                ApiError("Request of ${apiRequest.url} was canceled.", 800240, e)
            } else {
                ApiError(e.message, 800120, e)
            }
            report(request, startedAt, error)
            throw error
        } finally {
            call = null
        }
    }

    /** Cancels the call while it runs; execute then throws. */
    fun cancel() {
        call?.cancel()
    }

    /**
     * Elapsed time runs up to this report, so it includes reading and parsing the body; code and
     * message are null on success.
     */
    private fun report(request: Request, startedAt: Long, error: ApiError?) {
        sessionProvider.append(
            ApiResultStat(
                apiRequest.url,
                request.method,
                error == null,
                System.currentTimeMillis() - startedAt,
                error?.code,
                error?.message
            )
        )
    }
}
