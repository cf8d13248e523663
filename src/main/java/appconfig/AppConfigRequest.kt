package appconfig

import api.SyncMode
import app.util.urlEncode
import endpoint.ApiEndpoint
import request.GetRequest

/**
 * The login over the API (when the socket is not used): the user's session and the app config
 * that a LOGI answer carries. [includes] names the app settings wanted (comma-separated);
 * [appConfigTimestamp] is the time of the last app config the client has (0 for none).
 */
class AppConfigRequest(
    val userId: String,
    val appId: String,
    val accessToken: String?,
    val extendedConfig: Boolean,
    val includes: String,
    val appConfigTimestamp: Long,
) : GetRequest {
    override val url: String = String.format(ApiEndpoint.USERS_USERID.url(false), userId.urlEncode()) + "/app_config"

    override val currentUser: String? get() = userId

    override val isCurrentUserRequired: Boolean get() = false

    override val isSessionKeyRequired: Boolean get() = false

    override val customHeader: Map<String, String>
        get() = accessToken?.let { mapOf("Access-Token" to it) } ?: emptyMap()

    override fun okHttpType(): SyncMode = SyncMode.DEFAULT

    override fun canRefreshSession(): Boolean = false

    override val queryParams: Map<String, String>
        get() = mapOf(
            "app_id" to appId,
            "include_extended_config" to extendedConfig.toString(),
            "config_ts" to appConfigTimestamp.toString(),
        )

    override val multiQueryParams: Map<String, Collection<String>>
        get() = mapOf("include" to includes.split(","))
}
