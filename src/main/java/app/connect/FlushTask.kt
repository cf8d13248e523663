package app.connect

import java.util.concurrent.Callable

/**
 * A [Callable] which flushes the channel and message caches when local caching is enabled.
 *
 * @property owner A owner [ChatCacheManager] holding objects like ChatContext
 */
internal class FlushTask(
    private val owner: ChatCacheManager
) : Callable<Unit> {
    override fun call() {
        // Does nothing when local caching is off; otherwise clears the channel cache before the
        // message cache.
        if (owner.context.useLocalCache.get()) {
            val channelCache = owner.getChannelManager().getDataSource()
            channelCache.channelDataSource.clearCache()
            channelCache.messageDataSource.clearCache()
        }
    }
}
