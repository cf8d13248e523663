/*
 * Describes the API request that asks for a session key for the current user. The URL is built
 * once from the endpoint template and the URL-encoded user id. The JSON body carries the optional
 * expiring flag and the service list, and the headers carry the app id and, when present, the
 * access token. The other overrides fix the request's policy: it needs a current user but no
 * session key, is neither multipart nor anonymous, may be logged and retried, and has no tag or
 * dedup keys.
 */
package session2

import api.DedupKey
import api.SyncMode
import app.json.JsonConverters
import app.json.JsonHelper
import com.google.gson.JsonObject
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import app.command.ServiceType
import okhttp3.RequestBody
import request.SessionKeyRequest

class SessionRequest(
    private val appId: String,
    private val accessToken: String?,
    private val services: List<ServiceType>,
    private val expiringSession: Boolean,
    override val currentUserId: String
) : SessionKeyRequest {
    /**
     * Computed once at construction; the user id is URL-encoded before it fills the endpoint
     * template's placeholder.
     */
    private val sessionUrl = String.format(ApiEndpoint.USERS_USERID_SESSION_KEY.publicUrl(), urlEncode(currentUserId))
    override fun toJson(): RequestBody {
        val json = JsonObject()
        // The field is written only when the flag is true, so a non-expiring session sends no
        // expiring_session key at all.
        if (expiringSession) {
            JsonHelper.addAnyProperty(json, "expiring_session", true)
        }
        // Services are sent as their value strings.
        JsonHelper.addCollectionIfNotEmpty(json, "services", services.map { it.value })
        return JsonConverters.toRequestBody(json)
    }

    override fun requiresCurrentUser() = true

    override fun requiresSessionKey() = false

    override fun isMultipart() = false

    override fun isAnonymous() = false

    override val url get() = sessionUrl
    override fun getHeaders(): MutableMap<String, String> {
        // Insertion-ordered, so App-Id is always the first header.
        val headers = LinkedHashMap<String, String>()
        headers["App-Id"] = appId
        // A null token and an empty token both leave the Access-Token header out.
        accessToken?.takeIf { it.isNotEmpty() }?.let {
            headers["Access-Token"] = it
        }
        return headers
    }

    override fun getRequestTag(): String? = null

    override fun isLoggable() = true

    override fun isRetryDisabled() = false

    override fun getDedupKeys(): MutableSet<DedupKey>? = null

    override fun getSyncMode() = SyncMode.DEFAULT
}
