package app.store

import app.channel.BaseChannel
import app.channel.GroupChannel
import exception.ApiError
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
    @Throws(ApiError::class)
    fun queryItems(query: GroupChannelListQuery, updatedSinceCursor: SyncKey?): List<GroupChannel>
    fun removeEntries(list: ArrayList<BaseChannel>): Boolean
    /**
     * Takes the message purge offset of each custom type ("global" for the rest), in insertion
     * order, and resets the cached last message of the channels older than their offset.
     */
    fun saveAll(map: LinkedHashMap<String, Long>)
    /**
     * Whether a row with the channel URL exists. The read can fail with IOException.
     */
    @Throws(IOException::class)
    fun hasChannel(s: String): Boolean
    fun buildPairs(customTypes: List<String>): List<Pair<String, String?>>
    fun countEntries(list: ArrayList<BaseChannel>): Int
    fun sizeOf(channel: BaseChannel): Long
}
