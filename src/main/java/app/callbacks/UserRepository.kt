package app.callbacks

import app.channel.BaseChannel
import app.common.Subscribable

interface UserRepository : Subscribable<DataSourceListener> {
    /**
     * LogHelper.getUserByUrl passes true when dbScope has bit value 2 set.
     */
    fun getUser(url: String, fetch: Boolean): BaseChannel
}
