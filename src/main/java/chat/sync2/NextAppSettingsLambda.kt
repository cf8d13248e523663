package chat.sync2

import app.result.LoopBound
import app.settings.AppSettings

/**
 * The next page of app configs after [previous]: fetched with its token while it says there are
 * more, else null, which ends the sequence ConnectTask walks. kind 1 is the only use.
 */
internal class NextAppSettingsLambda(val kind: Int, private val channelManager: ChannelManager) : (Any) -> Any? {
    override fun invoke(previous: Any): Any? {
        val settings = previous as AppSettings
        val token = settings.token
        if (!settings.hasMore || token.isNullOrEmpty()) return null
        return channelManager.getAppSettings(LoopBound.Right<Long, String>(token))
    }
}
