package app.connect

import app.channel.listener.UserReadHandler
import exception.ApiError
import member.User
import java.util.concurrent.Callable

/**
 * A [Callable] which starts the local caching jobs and then notifies the listener.
 */
internal class ConnectTask(
    private val owner: ChatCacheManager,
    private val params: ApiError?,
    private val connectId: String,
    private val listener: UserReadHandler,
    private val connectInfo: User?
) : Callable<Unit> {
    override fun call() {
        // Caching jobs start before the listener hears the result, and both get the same
        // possibly-null error.
        owner.startLocalCachingJobs(connectId, params)
        listener.onResult(connectInfo, params)
    }
}
