package app.store

import app.channel.BaseChannel
import app.channel.GroupChannel
import errors.StoreException
import java.io.IOException
import channel.query.GroupChannelListQuery
import app.callbacks.SyncKey

/**
 * Channel cache. Lookups take channel URLs, and the whole cache is emptied through Clearable.
 */
interface CacheStore : Clearable {
    fun listAll(): List<BaseChannel>
    @Throws(IOException::class)
    fun get(channelUrl: String): BaseChannel?
    @Throws(StoreException::class)
    fun queryItems(query: GroupChannelListQuery, updatedSinceCursor: SyncKey): List<GroupChannel>
    fun removeEntries(channelUrls: ArrayList<String?>): Boolean
    /**
     * Takes a LinkedHashMap, so the insertion order of the channels is preserved; both keys and
     * values may be null.
     */
    fun saveAll(channels: LinkedHashMap<String?, BaseChannel?>)
    /**
     * Reads and deletes can fail with IOException.
     */
    @Throws(IOException::class)
    fun deleteItem(channelUrl: String?)
    fun buildPairs(messageIds: List<String>): List<Pair<String, String>>
    fun countEntries(channelUrls: ArrayList<String?>): Int
    fun sizeOf(channel: BaseChannel?): Long
}
