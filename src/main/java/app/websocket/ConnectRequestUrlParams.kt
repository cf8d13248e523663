/*
 * Collects the URL-encoded values of a connect request: the secondary constructor reads them from
 * a SessionConfig, encodes each text field, and maps booleans to 1/0 or 1/null Ints.
 */
package app.websocket

import app.connection.SessionConfig
import app.core.ProductModule
import app.prefs.LifecyclePrefs
import app.prefs.PrefsStore
import app.util.urlEncode
import app.util.joinEncoded

internal data class ConnectRequestUrlParams(
    val osVersion: String,
    val sdkVersion: String,
    val appId: String,
    val appVersion: String?,
    val extensionUserAgent: String?,
    val additionalData: String?,
    val userId: String?,
    val active: Int,
    val expiringSession: Int?,
    val useLocalCache: Int?,
    val useUIKitConfig: Boolean,
    val sbSdkUserAgent: String?,
    val configTs: Long
) {
    /**
     * Only osVersion, sdkVersion and appId fall back to an empty string when urlEncode yields
     * null; appVersion is always null, the feature list is joined with commas before encoding,
     * expiringSession is 1 or null, useLocalCache is always 1, and configTs is 0 when no timestamp
     * is stored.
     */
    constructor(context: SessionConfig, userId: String?) : this(
        urlEncode(context.osVersion).orEmpty(),
        urlEncode(context.sdkInfo.mainSdkInfo.sdkVersion).orEmpty(),
        urlEncode(context.appId).orEmpty(),
        null,
        urlEncode(context.buildUserAgent()),
        urlEncode(
            listOf(
                "premium_feature_list",
                "file_upload_size_limit",
                "application_attributes",
                "emoji_hash",
                "notifications",
                "message_template",
                "ai_agent"
            ).joinToString(",")
        ),
        urlEncode(userId),
        if (context.inForeground) 1 else 0,
        if (context.ready) 1 else null,
        1,
        context.userAgentParts.value.containsKey(ProductModule.UIKit),
        urlEncode(context.sdkInfo.toQueryString()),
        LifecyclePrefs.getLongOrNull("KEY_CURRENT_APP_CONFIG_TS") ?: 0L
    )
}
