package chat.sync2

import app.callbacks.UserCacheParams
import java.util.concurrent.Callable

/**
 * Writes the users of [params] (with the channel and time each was seen at) to the user table, on
 * the manager's user worker thread.
 */
internal class UserDbUpsertTask(
    private val manager: ChannelManager,
    private val params: List<UserCacheParams>,
) : Callable<List<*>> {
    override fun call(): List<*> = manager.getDataSource().userDataSource.upsertUsersToDb(ArrayList(params))
}
