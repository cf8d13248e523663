/*
 * Sends blocking HTTP calls with OkHttp, choosing one of three lazily built clients by the
 * request's okHttpType and deriving the HTTP method and URL from the request's subtype. send2
 * checks the current-user requirement and wraps the chosen client, host and session key in a
 * RequestExecutor. It then appends encoded query parameters for GET and attaches the request body
 * for PUT, POST, PATCH and DELETE. The API host starts from the stored preference when one exists
 * and can be replaced through setApiHost. evictConnections and cancelAllRequests2 act on every
 * client.
 */
package api

import com.google.gson.JsonObject
import common.QueryFormatter
import app.connection.SessionConfig
import app.util.urlEncode
import app.util.joinEncoded
import exception.ApiError
import exception.SessionStateException
import executor.RequestExecutor
import logging.LogTag
import logging.Logger
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import app.prefs.LifecyclePrefs
import app.prefs.PrefsStore
import request.ApiRequest
import request.BaseRequest
import request.DeleteRequest
import request.GetRequest
import request.IdentifiableRequest
import request.PatchRequest
import request.PostRequest
import app.stats2.StatManager
import chronometer.ChronometerTickRunnable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

internal class ApiClientImpl(
    private val context: SessionConfig,
    private var apiHost: String,
    private val sessionProvider: StatManager,
    private val httpConfig: Dispatcher
) : ApiClient {

    /**
     * Every client shares the dispatcher passed to the constructor, so cancelling through one of
     * them also cancels the calls of the others.
     */
    private val defaultClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            addInterceptor(yj.ApiLogInterceptor.INSTANCE)
            dispatcher(this@ApiClientImpl.httpConfig)
            proxySelector(SafeProxySelector())
        }.run {
            build()
        }
    }

    /**
     * Built from defaultClient, so it keeps that client's interceptor, proxy selector, dispatcher
     * and connection pool and only raises the connect and read timeouts to 60 seconds.
     */
    private val longClient: OkHttpClient by lazy {
        defaultClient.newBuilder().apply {
            connectTimeout(60000L, TimeUnit.MILLISECONDS)
            readTimeout(60000L, TimeUnit.MILLISECONDS)
        }.build()
    }


    /**
     * A plain copy of defaultClient with identical settings, kept as its own entry for the
     * back-sync type.
     */
    private val backSyncClient: OkHttpClient by lazy {
        defaultClient.newBuilder().build()
    }


    /**
     * Keys are SyncMode values; in send2, a request whose type value is missing here falls back to
     * defaultClient.
     */
    private val clientsByType: Map<String, OkHttpClient> by lazy {
        mapOf(
            SyncMode.DEFAULT.value to defaultClient,
            SyncMode.LONG.value to longClient,
            SyncMode.BACK_SYNC.value to backSyncClient
        )
    }

    /**
     * Holds the executor of each in-flight identifiable POST by request id, only while its execute
     * call runs.
     */
    private val sessionRequests: ConcurrentHashMap<String, RequestExecutor> by lazy {
        ConcurrentHashMap<String, RequestExecutor>()
    }

    init {
        // A host saved under this preference key takes priority over the constructor's apiHost.
        setApiHost(LifecyclePrefs.getStringOrNull("KEY_CURRENT_API_HOST") ?: apiHost)
    }

    override fun evictConnections() {
        Logger.info("Evict all connections.")

        // The work runs on a new thread, so the caller returns at once.
        try {
            Thread(ChronometerTickRunnable(5, this)).start()
        } catch (t: Throwable) {
            // Failing to start the eviction thread is ignored.
        }
    }

    /** The eviction that evictConnections runs on its own thread: idle pooled connections of every client are closed. */
    fun evictAllConnections() {
        for (client in clientsByType.values) {
            client.connectionPool.evictAll()
        }
    }

    override fun setApiHost(apiHost: String) {
        this.apiHost = apiHost
    }


    override fun cancelAllRequests2() {
        Logger.info("Cancel all API calls.")
        // Dispatcher.cancelAll cancels both queued and running calls, and since all the clients
        // share one dispatcher, the first pass already covers them.
        for (client in clientsByType.values) {
            client.dispatcher.cancelAll()
        }
    }

    /**
     * Send request. The implementation of this function should be blocking.
     *
     * @param request The request to send.
     * @param sessionKey The session key, if any.
     *
     * @return Return instance of [JsonObject].
     *
     * @throws ApiError thrown when error response is received.
     */
    @Throws(ApiError::class)
    override fun send2(request: BaseRequest, sessionKey: String?): JsonObject {
        val requestInfo = "send(request: ${request::class.java.simpleName}={" +
            "url=${request.url}, " +
            "isCurrentUserRequired=${request.isCurrentUserRequired}, " +
            "currentUser=${request.currentUser}, " +
            "customHeader=${request.customHeader}, " +
            "okHttpType=${request.okHttpType()}, " +
            "isSessionKeyRequired=${request.isSessionKeyRequired}" +
            ")"

        Logger.log(LogTag.API, requestInfo)
        Logger.log(LogTag.API, "hasSessionKey: ${sessionKey != null}")

        // Fails before any network work, so nothing is sent when a user-scoped request has no
        // user.
        if (request.isCurrentUserRequired && request.currentUser == null) {
            val message = "currentUser is not set when trying to send a request. (${request.url})"
            val error = SessionStateException(message)
            Logger.error(error.message)
            throw error
        }

        val clientForRequest = clientsByType[request.okHttpType().value] ?: defaultClient

        val requestExecutor = RequestExecutor(
            apiRequest = request,
            context = context,
            client = clientForRequest,
            apiHost = apiHost,
            customHeader = request.customHeader,
            isSessionKeyRequired = request.isSessionKeyRequired,
            sessionKey = sessionKey,
            sessionProvider = sessionProvider)

        // The when is the return value and has no else branch, so Kotlin compiles it only if these
        // branches cover every BaseRequest subtype. The first matching branch wins when a request
        // matches several types.
        return when(request) {
            is GetRequest -> {
                val url = request.url.run {
                    val queryParams = HashMap<String, String>()
                    // A key or value that urlEncode turns into null is dropped instead of failing
                    // the request.
                    request.queryParams?.entries?.forEach {
                        val key = urlEncode(it.key) ?: return@forEach
                        val value = urlEncode(it.value) ?: return@forEach
                        queryParams[key] = value
                    }
                    // These are added after the single values, so an encoded key present in both
                    // keeps the joined list. For example, a=1 plus a=[x, y] leaves a mapped to
                    // joinEncoded of [x, y].
                    request.multiQueryParams.entries.forEach {
                        val key = urlEncode(it.key) ?: return@forEach
                        val value = joinEncoded(it.value) ?: return@forEach
                        queryParams[key] = value
                    }

                    // HashMap iteration order is unspecified, so the order of parameters in the
                    // URL is not fixed; with no parameters the URL is used unchanged.
                    if (queryParams.isNotEmpty()) {
                        val queryString = queryParams.entries.joinToString(separator = "&", transform = QueryFormatter)
                        "$this?$queryString"
                    } else {
                        this
                    }
                }

                val getRequestBuilder = requestExecutor.requestBuilder(url)
                    .method("GET", null)
                val request = getRequestBuilder.build()
                requestExecutor.execute(request)
            }
            is ApiRequest -> {
                // This branch maps ApiRequest to the PUT method with the request's own body.
                val url = request.url
                val bodyTypeRequest = request.body()
                val putRequestBuilder = requestExecutor.requestBuilder(url)
                    .method("PUT", bodyTypeRequest)
                val request = putRequestBuilder.build()
                requestExecutor.execute(request)
            }
            is PostRequest -> {
                val isIdentifiableRequest = request is IdentifiableRequest

                // The executor is registered before execute and removed in the finally block, so
                // the entry is gone whether the call returns or throws.
                if (isIdentifiableRequest) {
                    sessionRequests.put((request as IdentifiableRequest).requestId, requestExecutor)
                }
                val url = request.url
                val bodyTypeRequest = request.body()
                val postRequestBuilder = requestExecutor.requestBuilder(url)
                    .method("POST", bodyTypeRequest)
                val postRequest = postRequestBuilder.build()
                try {
                    requestExecutor.execute(postRequest)
                } finally {
                    if (isIdentifiableRequest) {
                        sessionRequests.remove((request as IdentifiableRequest).requestId)
                    }
                }
            }
            is PatchRequest -> {
                val url = request.url
                val bodyTypeRequest = request.body()
                val patchRequestBuilder = requestExecutor.requestBuilder(url)
                    .method("PATCH", bodyTypeRequest)
                val request = patchRequestBuilder.build()
                requestExecutor.execute(request)
            }
            is DeleteRequest -> {
                val url = request.url.run {
                    val queryParams = HashMap<String, String>()

                    if (queryParams.isNotEmpty()) {
                        val queryString = queryParams.entries.joinToString(separator = "&", transform = QueryFormatter)
                        "$this?$queryString"
                    } else {
                        this
                    }
                }

                // DELETE carries the request body, while GET passes null.
                val bodyTypeRequest = request.body()
                val deleteRequestBuilder = requestExecutor.requestBuilder(url)
                    .method("DELETE", bodyTypeRequest)
                val request2 = deleteRequestBuilder.build()
                requestExecutor.execute(request2)
            }
        }
    }
}
