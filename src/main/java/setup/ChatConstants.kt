package setup

import android.content.Context
import app.cache2.LocalCacheConfig
import app.channel.listener.UserReadHandler
import app.chat.ChatLogLevel
import app.chat.ChatManager
import app.connect.LocalCachingCallback
import app.connect.LogoutAction
import app.params.InitParams
import com.cyvavik.umovandroid.service.ChatInitListener
import com.cyvavik.umovandroid.service.ChatService
import com.cyvavik.umovandroid.service.SettingsPropertiesService

/**
 * The chat UI kit's shared setup: the handler ChatService started the chat with (its user and
 * token), read back by the chat screens.
 */
object ChatConstants {
    @JvmField
    var initHandler: ChatService.SandBirdInitHandler? = null

    /**
     * Keeps the handler and starts the chat client for the app id; the handler's listener is told
     * how the init ended.
     */
    @JvmStatic
    @Synchronized
    fun init(handler: ChatService.SandBirdInitHandler, appId: String, context: Context) {
        initHandler = handler
        val initParams = InitParams(appId, context, ChatLogLevel.WARN, LocalCacheConfig())
        ChatManager.init(initParams, ChatInitListener(handler))
    }

    /**
     * Connects the user of the kept handler with its token. Without a handler (init not called)
     * nothing is connected.
     */
    @JvmStatic
    fun connect(callback: UserReadHandler) {
        val handler = initHandler ?: return
        val chatMain = ChatManager.getMainInstance(true)
        val connectId = "Co-" + System.nanoTime()
        // The chat server of the settings (http or https), its WebSocket on the same host.
        val server = SettingsPropertiesService.getInstance().settingsProperties.chatServerUrl
        chatMain.context.core.connect(
            handler.currentUserId ?: "",
            handler.token,
            server,
            server?.replaceFirst("http", "ws"),
            connectId,
            LogoutAction(chatMain),
            LocalCachingCallback(chatMain, null, connectId, callback)
        )
    }
}
