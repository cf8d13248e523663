/*
 * Builds a batched statistics upload request for the ApiRequest pipeline. The body is a JSON
 * object holding the device id and the log entries converted to a JSON array, and it goes to the
 * SDK statistics endpoint. Every request option except the URL is final, so a subclass such as the
 * notification variant can change only the destination.
 */
package app.stats

import androidx.appcompat.widget.CollectionJson
import api.DedupKey
import api.SyncMode
import app.json.JsonConverters
import com.google.gson.JsonObject
import okhttp3.RequestBody
import endpoint.ApiEndpoint
import requests.ApiRequest

open class StatsPayload(
    val deviceId: String,
    val logEntries: ArrayList<Any>
) : ApiRequest {
    override val url: String
        get() = ApiEndpoint.SDK_STATISTICS.url(true)

    final override fun buildBody(): RequestBody {
        // The body is rebuilt on each call from the current contents of logEntries, so entries
        // added before this call are included.
        val builder = JsonObject()
        builder.addProperty("device_id", deviceId)
        builder.add("log_entries", CollectionJson.toJsonArray(logEntries))
        return JsonConverters.toTask(builder)
    }

    final override fun getContentType(): String? = null

    final override fun isRetryable(): Boolean {
        return true
    }

    final override fun requiresAuth(): Boolean {
        return true
    }

    final override fun isEnabled(): Boolean {
        return true
    }

    final override fun getTags(): MutableSet<DedupKey>? = null

    final override fun getHeaders(): Map<String, String> = emptyMap()

    final override fun getTag(): String? = null

    final override fun getPriority(): SyncMode {
        return SyncMode.DEFAULT
    }

    final override fun shouldCache(): Boolean {
        return false
    }

    final override fun isDebug(): Boolean {
        return false
    }

    final override fun isBatched(): Boolean {
        return true
    }
}
