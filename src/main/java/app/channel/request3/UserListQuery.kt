/*
 * Queries the user list with optional filters on user ids, a nickname prefix, and one metadata key
 * with its accepted values. Single-valued filters go through getParams and list-valued ones
 * through getMultiParams, so one metadata pair is split across both maps.
 */
package app.channel.request3

import api.DedupKey
import api.SyncMode
import app.provider.putIfNotNull
import endpoint.ApiEndpoint
import request.ListQueryRequest

class UserListQuery(token: String?, limit: Int, userIds: List<String>?, metadata: Pair<String, List<String>>?, nicknamePrefix: String?): ListQueryRequest {
    private val token: String? = token
    private val limit: Int = limit
    private val userIds: List<String>? = userIds
    private val metadata: Pair<String, List<String>>? = metadata
    private val nicknamePrefix: String? = nicknamePrefix

    override val url: String = ApiEndpoint.USERS.publicUrl()

    override fun getPayload(): String? = null

    override fun requiresAuth(): Boolean = true
    override fun allowsRetry(): Boolean = true
    override fun isIdempotent(): Boolean = true

    override fun isMultipart(): Boolean = false

    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>().apply {
            put("token", token)
            put("limit", limit.toString())

            // Token and limit are always put, while the nickname prefix and the metadata key go
            // through putIfNotNull instead.
            this.putIfNotNull("nickname_startswith", nicknamePrefix)
            this.putIfNotNull("metadatakey", metadata?.first)
        }
    }

    override fun getMultiParams(): Map<String, Collection<String>> {
        return HashMap<String, Collection<String>>().apply {
            // A null or empty id list adds no user_ids entry at all; for example, emptyList()
            // yields a map without that key.
            if (!userIds.isNullOrEmpty()) put("user_ids", userIds)
            this.putIfNotNull("metadatavalues_in", metadata?.second)
        }
    }

    override fun getHeaders(): Map<String, String> = emptyMap()

    override fun getBoundary(): String? = null

    override fun isPaged(): Boolean = false

    override fun isCacheEnabled(): Boolean = true

    override fun getFilterSet(): Set<DedupKey>? = null

    override fun getPolicy(): SyncMode = SyncMode.DEFAULT
}
