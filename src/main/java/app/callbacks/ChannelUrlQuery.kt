package app.callbacks

import app.store.CacheStore
import app.store.Clearable

import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor

class ChannelUrlQuery(val channelUrl: String) : BaseDataSource.DbJob, ObjectConstructor<Any?> {
    override fun construct(): Any? = ConstructorConstructor.n(channelUrl)

    override fun execute(dao: Clearable): Any? {
        // dao must be a CacheStore, or this cast throws.
        val cacheStore = dao as CacheStore
        return cacheStore.get(channelUrl)
    }
}
