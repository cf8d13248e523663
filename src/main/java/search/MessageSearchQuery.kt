/*
 * Runs a paged keyword search over messages. The params are copied once into read-only fields, and
 * next() sends a SearchRequest built from them and the current cursor. The response then updates
 * the cursor and hasNext before the handler is called. Three values carry over between pages:
 * token, hasNext and isLoading. next() is synchronized only while it sends, and the answer comes
 * back on a callback, so isLoading is what turns away a second call made before the handler runs.
 */
package search

import app.api.ApiRequest
import app.cache.runOnAppThread
import app.channel.ChannelType
import app.channel.listener.MessageListHandler
import app.connect.CacheSessionState
import app.json.getBooleanOrDefault
import app.json.getObjectListOrEmpty
import app.json.getStringOrNull
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.params.MessageSearchQueryParams
import app.result.ChannelResult
import api.DedupKey
import api.ResultCallback
import api.SyncMode
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import exception.ApiError

/**
 * Searches messages by keyword, page by page. The options come from [params] and stay fixed for
 * the life of the query; each next() asks the server for the page after the last one.
 */
class MessageSearchQuery internal constructor(
    private val context: CacheSessionState,
    private val channelManager: ChannelManager,
    params: MessageSearchQueryParams
) {
    /** How results are ranked: by relevance score, or by message time. */
    enum class Order(val value: String) {
        /**
         * The value, not the enum name, is sent as sort_field, so TIMESTAMP reaches the server as
         * "ts".
         */
        SCORE("score"),
        TIMESTAMP("ts"),
    }

    val keyword: String = params.keyword
    val reverse: Boolean = params.reverse
    val exactMatch: Boolean = params.exactMatch
    val limit: Int = params.limit
    val timestampFrom: Long = params.messageTimestampFrom
    val timestampTo: Long = params.messageTimestampTo
    val channelUrl: String? = params.channelUrl
    val customType: String? = params.channelCustomType
    val order: Order = params.order
    val advancedQuery: Boolean = params.advancedQuery
    val targetFields: List<String>? = params.targetFields

    /**
     * hasNext and isLoading are written in the response callback and read by next() and by outside
     * callers, which may run on other threads.
     */
    @Volatile
    var hasNext: Boolean = true
        private set

    @Volatile
    var isLoading: Boolean = false
        private set

    /**
     * Cursor for the next page: null before the first page, then the end_cursor of each successful
     * response.
     */
    private var token: String? = null

    /**
     * Loads the next page and hands it to [handler] on the app thread. A call while a page is
     * loading fails with code 800170; after the last page an empty list is returned.
     */
    @Synchronized
    fun next(handler: MessageListHandler?) {
        // A call made while a page is loading is rejected and leaves all state alone, so the
        // running request keeps ownership of isLoading.
        if (isLoading) {
            handler.runOnAppThread { it.onResult(null, ApiError("Query in progress.", 800170)) }
            return
        }
        // After the last page, each call answers with an empty list and sends nothing.
        if (!hasNext) {
            handler.runOnAppThread { it.onResult(emptyList(), null) }
            return
        }
        // Set before sending, so a call that arrives after this method returns but before the
        // answer sees the load in progress.
        isLoading = true
        context.core.requestQueue().sendWithCallback(SearchRequest(), object : ResultCallback<JsonObject> {
            override fun onResult(result: ChannelResult<JsonObject>) {
                when (result) {
                    is ChannelResult.ChannelSuccess -> {
                        val data = result.value
                        // Entries for which MessageMapper.create returns null are dropped, so a
                        // page can hold fewer messages than limit.
                        val messages = data.getObjectListOrEmpty("results").mapNotNull { obj ->
                            val url = obj.getStringOrNull("channel_url") ?: channelUrl ?: ""
                            val type = ChannelType.fromValue(obj.getStringOrNull("channel_type") ?: "group")
                            MessageMapper.create(context, channelManager, obj, url, type)
                        }
                        token = data.getStringOrNull("end_cursor")
                        // Both has_next true and a non-empty cursor are needed: has_next true with
                        // end_cursor "" ends the query, since no after parameter could be sent.
                        hasNext = data.getBooleanOrDefault("has_next", false) && !token.isNullOrEmpty()
                        // Cleared before the handler is posted, so the handler may call next() for
                        // the following page.
                        isLoading = false
                        handler.runOnAppThread { it.onResult(messages, null) }
                    }
                    is ChannelResult.ChannelError -> {
                        // On error, token and hasNext stay as they were, so the next call asks for
                        // the same page again.
                        isLoading = false
                        handler.runOnAppThread { it.onResult(null, result.error) }
                    }
                }
            }
        })
    }

    /** GET /v3/search/messages with this query's options and the page token. */
    private inner class SearchRequest : ApiRequest {
        override val url: String = "/v3/search/messages"

        override fun getUserId(): String? = context.getCurrentUserId()
        override fun isCacheable(): Boolean = false
        override fun requiresSession(): Boolean = true
        override fun isPublicApi(): Boolean = true
        override fun isEnvelope(): Boolean = false
        override fun isRetryable(): Boolean = true
        override fun isCacheEnabled(): Boolean = false
        override fun getHeaders(): Map<String, String> = emptyMap()
        override fun getBody(): String? = null
        override fun getRequestType(): SyncMode = SyncMode.DEFAULT
        override fun getRequestTags(): Set<DedupKey>? = null
        /**
         * target_fields is sent only for a non-empty list; null and empty lists both send nothing.
         */
        override fun getMultiValueParams(): Map<String, Collection<String>> =
            targetFields?.takeIf { it.isNotEmpty() }?.let { mapOf("target_fields" to it) } ?: emptyMap()

        /**
         * Every value is sent as a string, so limit 20 goes out as "20" and reverse false as
         * "false".
         */
        override fun getParams(): Map<String, String> = mutableMapOf<String, String>().apply {
            put("query", keyword)
            put("limit", "$limit")
            put("reverse", "$reverse")
            put("exact_match", "$exactMatch")
            put("advanced_query", "$advancedQuery")
            put("sort_field", order.value)
            put("message_ts_from", "$timestampFrom")
            put("message_ts_to", "$timestampTo")
            channelUrl?.let { put("channel_url", it) }
            customType?.let { put("custom_type", it) }
            // after is left out while the cursor is null or empty, which is how the first page is
            // asked for.
            token?.takeIf { it.isNotEmpty() }?.let { put("after", it) }
        }
    }
}
