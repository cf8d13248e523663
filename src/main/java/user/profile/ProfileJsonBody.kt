/*
 * Describes an authenticated API request that updates a user's nickname and profile URL as JSON,
 * sent to the user endpoint with the URL-encoded user ID. body adds nickname, profile_url and
 * preferred_languages through JsonHelper.addAnyProperty, the last always with a null value. Retry,
 * caching, persistence and immediate sending are all enabled, with no extra headers, session key
 * or dedup keys.
 */
package user.profile

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import okhttp3.RequestBody
import api.request.ApiRequest
import app.json.JsonConverters
import app.json.JsonHelper
import com.google.gson.JsonObject
import app.util.urlEncode
import app.util.joinEncoded

internal class ProfileJsonBody(
    private val nickname: String?, private val profileUrl: String?, private val userId: String?
) : ApiRequest {
    private val requestUrl: String = String.format(
        ApiEndpoint.USERS_USERID.publicUrl(), if (userId != null) urlEncode(userId) else null
    )

    override fun body(): RequestBody {
        val json = JsonObject()
        JsonHelper.addAnyProperty(json, "nickname", nickname)
        JsonHelper.addAnyProperty(json, "profile_url", profileUrl)
        JsonHelper.addAnyProperty(json, "preferred_languages", null)

        return JsonConverters.toTask(json)
    }

    override fun userId() = userId

    override fun requiresAuth() = true

    override fun retryable() = true

    override fun cacheable() = true

    override fun isEncrypted() = false

    override val url get() = requestUrl

    override fun headers() = mapOf<String, String>()

    override fun sessionKey(): String? = null

    override fun sendImmediately() = true

    override fun persistent() = true

    override fun dedupKeys(): Set<DedupKey>? = null

    override fun syncMode() = SyncMode.DEFAULT
}
