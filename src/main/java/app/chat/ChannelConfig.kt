package app.chat

import app.connection.SessionData

/**
 * The app settings of the session (CacheSessionState.cacheState, ChatManager.sessionInfo), taken
 * from the AppInfo of the last login; update() takes the AppInfo of a newer login.
 */
class ChannelConfig(appInfo: SessionData.AppInfo) {
    var appInfo: SessionData.AppInfo = appInfo
        private set

    /** Largest file that may be sent, in bytes (Long.MAX_VALUE when the server sets no limit). */
    val uploadSizeLimit: Long
        get() = appInfo.uploadSizeLimit

    /** The same limit as a field, for the recorders that cap their output file with it. */
    @JvmField
    var maxFileSize: Long = appInfo.uploadSizeLimit

    /** The premium features of the application, e.g. "reactions". */
    val features: List<String>
        get() = appInfo.premiumFeatures

    val multipleFilesMessageFileCountLimit: Int
        get() = appInfo.multipleFilesMessageFileCountLimit

    /** Set when the server holds app configs newer than the stored KEY_CURRENT_APP_CONFIG_TS. */
    var configSyncNeeded: Boolean = false

    /** Set when the session's cached channel state is no longer valid. */
    var isExpired: Boolean = false

    /** Set once the cached data may be served while the local cache is off. */
    var cacheReady: Boolean = false

    fun update(appInfo: SessionData.AppInfo) {
        this.appInfo = appInfo
        maxFileSize = appInfo.uploadSizeLimit
    }
}
