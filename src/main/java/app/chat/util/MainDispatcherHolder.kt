/*
 * Chooses the main dispatcher once, at initialisation: DispatcherSource.dispatcher is used only
 * when the kotlinx.coroutines.main.delay property reads true and it is a MainDispatcher; otherwise
 * FallbackExecutor.instance.
 */
package app.chat.util

import fold.DispatcherSource
import fold.FoldConfig

object MainDispatcherHolder {

    @JvmField
    val mainDispatcher: MainDispatcher

    init {
        val foldVersion = FoldConfig.version
        val property: String? = try {
            System.getProperty("kotlinx.coroutines.main.delay")
        } catch (e: SecurityException) {
            null
        }
        mainDispatcher = if (property.toBoolean()) {
            val channel = ChatChannel.channel
            (DispatcherSource.dispatcher as? MainDispatcher) ?: FallbackExecutor.instance
        } else {
            FallbackExecutor.instance
        }
    }
}
