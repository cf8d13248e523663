package chat.sync2

import collection.BaseMessageCollection
import java.util.concurrent.Callable
import kotlin.concurrent.withLock

/**
 * A message collection was disposed: the users cached in memory for its channel are dropped.
 * Returns how many entries were removed.
 */
internal class RemoveUserCacheTask(
    private val manager: ChannelManager,
    private val collection: BaseMessageCollection<*>,
) : Callable<Int> {
    override fun call(): Int {
        val userDataSource = manager.getDataSource().userDataSource
        val channelUrl = collection.channel.url
        return userDataSource.lock.withLock {
            val before = userDataSource.memCache.size
            userDataSource.memCache.values.removeAll { it.channel.url == channelUrl }
            before - userDataSource.memCache.size
        }
    }
}
