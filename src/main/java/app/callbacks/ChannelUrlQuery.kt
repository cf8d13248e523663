/*
 * Pairs a cache lookup by channel URL with a Gson object constructor that always fails, throwing
 * JsonIOException with the URL as its message.
 */
package app.callbacks

import app.store.CacheStore
import app.store.Clearable

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor

class ChannelUrlQuery(val channelUrl: String) : BaseDataSource.DbJob<CacheStore, Any?>, ObjectConstructor<Any?> {
    override fun construct(): Any? = throw JsonIOException(channelUrl)

    override fun execute(dao: Clearable): Any? {
        val cacheStore = dao as CacheStore
        return cacheStore.get(channelUrl)
    }
}
