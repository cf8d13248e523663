package api

import com.google.gson.JsonObject
import exception.ApiError
import request.BaseRequest

/**
 * The deduplicator implements this interface and forwards every call to an inner ApiClient.
 */
interface ApiClient {

    fun evictConnections()

    fun setApiHost(apiHost: String)

    fun cancelAllRequests2()

    /**
     * Send request. The implementation of this function should be blocking.
     *
     * @param request The request to send.
     * @param sessionKey The session key, if any.
     *
     * @return Return instance if [JsonObject] parsed. Never return null.
     *
     * @throws ApiError when error response is received.
     */
    @Throws(ApiError::class)
    fun send2(request: BaseRequest, sessionKey: String?): JsonObject
}
