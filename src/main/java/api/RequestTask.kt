/*
 * The FutureTask runs this for a deduplicated request. It calls the wrapped client directly, so
 * the send is not deduplicated a second time.
 */
package api

import com.google.gson.JsonObject
import request.BaseRequest
import java.util.concurrent.Callable

internal class RequestTask(
    private val deduplicator: ApiRequestDeduplicator,
    private val request: BaseRequest,
    private val sessionKey: String?
) : Callable<JsonObject> {

    override fun call(): JsonObject {
        return deduplicator.apiClient.send2(request, sessionKey)
    }
}
