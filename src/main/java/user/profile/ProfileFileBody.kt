/*
 * Describes an authenticated API request that updates a user's profile by uploading a file. The
 * URL comes from the user endpoint with the URL-encoded user ID. body builds a multipart body from
 * profileFile under the part name profile_file, together with a nickname field. Retry, caching,
 * persistence and immediate sending are all enabled, with no extra headers, session key or dedup
 * keys.
 */
package user.profile

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import okhttp3.RequestBody
import api.request.ApiRequest
import app.packageinfo.AppUtils
import java.io.File
import app.util.urlEncode
import app.util.joinEncoded

internal class ProfileFileBody(private val nickname: String?, private val profileFile: File, private val userId: String?) :
    ApiRequest {
    private val requestUrl: String = String.format(
        ApiEndpoint.USERS_USERID.publicUrl(), if (userId != null) urlEncode(userId) else null
    )

    override fun body(): RequestBody {
        val params: MutableMap<String, String?> = HashMap()
        params["nickname"] = nickname

        return AppUtils.buildSimpleMultipart(profileFile, params as HashMap<String, String>, "profile_file")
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
