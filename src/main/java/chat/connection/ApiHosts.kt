package chat.connection

/**
 * The API host used when the app gives none (the same host naming as the socket host
 * "wss://ws-<appId>.sendbird.com" of ConnectionManager.createStateManager).
 */
internal object ApiHosts {
    @JvmStatic
    fun getDefaultApiHost(appId: String): String = "https://api-$appId.sendbird.com"
}
