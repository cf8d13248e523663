/*
 * Pages through the current user's group channel list as described by a GroupChannelListQuery. It
 * stores each page's channels in the database and passes their URLs to the callback. nextBlocking
 * builds one request from the query, sends it through requestOrThrow, and advances the query's
 * token and hasNext, so the query object itself carries the paging position between calls. run2
 * repeats nextBlocking while the sync is running, local caching is on and more pages exist. An
 * invalid-token error (400111) restarts paging from an empty token. The final life cycle is DONE
 * only when hasNext ended false.
 */
package app.sync

import exception.ApiError
import api.SyncMode
import app.callbacks.StorageType
import app.connect.CacheSessionState
import app.json.addAnyProperty
import app.json.getLongOrNull
import app.json.getObjectListOrEmpty
import app.json.getStringOrDefault
import app.prefs.LocalCachePrefs
import app.request3.MyGroupChannelsRequest
import app.result.ChannelResult
import channel.query.GroupChannelListQuery
import chat.sync2.ChannelOrderKeys
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import logging.LogTag
import logging.Logger

@InternalChatApi
internal class ChannelSync(
    context: CacheSessionState,
    channelManager: ChannelManager,
    val query: GroupChannelListQuery,
    private val syncTag: String
) : BaseSync<ChannelSyncResult>(context, channelManager) {
    private var resultCount = 0 // purely for debug
    var cacheEnabled = true // used only when lifecycle == RUNNING

    override fun getTag(): String = ChannelSync::class.simpleName ?: ""

    @Synchronized
    override fun run2(callback: SyncCallback<ChannelSyncResult>) {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, "[$syncTag] query order: ${query.order}, limit: ${query.limit}, hasNext: ${query.hasNext}")
        setLifeCycle(LifeCycle.RUNNING)
        try {
            // Each pass fetches one page. The loop ends when isRunning turns false, including
            // right after the page that cleared hasNext.
            while (isRunning()) {
                val urlList = try {
                    nextBlocking()
                } catch (e: Exception) {
                    if ((e as? ApiError)?.code == 400111) {
                        // Clears both the in-memory token and the stored token for this order,
                        // then reopens paging, so the next pass starts from the first page. Each
                        // 400111 restarts paging this way.
                        query.token = ""
                        LocalCachePrefs.putString(ChannelOrderKeys.syncTokenKey(query.order), "")
                        query.hasNext = true
                        continue
                    } else {
                        // Any other failure ends the run wrapped in ApiError; the finally block
                        // still sets the life cycle.
                        throw ApiError(cause = e)
                    }
                }
                resultCount++
                Logger.debugWithTag(LogTag.CHANNEL_SYNC, "[$syncTag] next() result list : ${urlList.size}, hasNext: ${query.hasNext}, token: ${query.token}")
                // token and hasNext are the query values already advanced by nextBlocking().
                val result = ChannelSyncResult(urlList, query.token, query.hasNext)
                callback.onResult(result)
            }
        } finally {
            // hasNext false means the last page was reached. Otherwise the run stopped early
            // (local cache turned off, disposal or an error) and is marked DISPOSED.
            if (!query.hasNext) {
                setLifeCycle(LifeCycle.DONE)
            } else {
                setLifeCycle(LifeCycle.DISPOSED)
            }
        }
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, "[$syncTag] Finished running")
    }

    override fun isRunning(): Boolean {
        Logger.devWithTag(LogTag.CHANNEL_SYNC, "lifeCycle: $lifeCycle, useCache: ${context.useLocalCache.get()}, hasNext: ${query.hasNext}")
        // super.isRunning is evaluated first, so a DONE or DISPOSED sync throws from checkValid
        // before the cache and paging checks run.
        return super.isRunning() && context.useLocalCache.get() && query.hasNext
    }

    fun nextBlocking(): ArrayList<String> {
        Logger.devWithTag(LogTag.CHANNEL_SYNC, ">> ChannelSync[$syncTag]::nextBlocking(). hasNext: ${query.hasNext}, token: ${query.token}")
        // The paging token and all filters are read from the query at call time, so changes made
        // to the query between pages apply to the next request.
        val token = query.token
        val limit = query.limit
        val showEmpty = query.includeEmpty
        val showFrozen = query.includeFrozen
        val order = query.order.value
        val metaDataOrderKey = query.metaDataOrderKey
        val memberStateFilter = query.params.memberState
        val userIdsFilter = query.params.sortedUserIds
        val userIdsExactFilter = query.userIdsQueryType
        val nicknameContainsFilter = query.searchQuery
        val nameContainsFilter = query.searchFields?.let { it.toList() }
        val customTypeStartsWithFilter = query.customTypeStartsWith
        val memberStateIncludeAllFilter = query.memberStateFilter
        val channelUrlsFilter = query.channelUrls
        val channelNameContainsFilter = query.channelNameContains
        val customTypesFilter = query.customTypes
        val includeMetaData = query.includeMetaData
        val superChannelFilter = query.superChannelFilter
        val publicChannelFilter = query.publicChannelFilter
        val unreadChannelFilter = query.unreadChannelFilter
        val hiddenChannelFilter = query.hiddenChannelFilter
        val metaDataKeyFilter = query.metaDataKey
        val metaDataValuesFilter = query.metaDataValues?.let { it.toList() }
        val metaDataValuesStartsWithFilter = query.metaDataValueStartsWith
        val includeChatNotificationFilter = query.includeChatNotification
        // A value whose decimal form has 13 digits is treated as milliseconds and converted to
        // seconds: for example, 1234567890123 becomes 1234567890. Values of any other length pass
        // through unchanged.
        val createdBefore = query.createdBefore?.let {
            if (it.toString().length == 13) {
                // the query.createdBefore is in millis
                it / 1_000
            } else {
                it
            }
        }

        val createdAfter = query.createdAfter?.let {
            if (it.toString().length == 13) {
                // the query.createdAfter is in millis
                it / 1_000
            } else {
                it
            }
        }

        // This sync never requests left channels.
        val includeLeftChannelFilter = false
        val requesterId = context.getCurrentUserId()
        val syncMode = SyncMode.BACK_SYNC
        val aiAgentChannelFilter = query.aiAgentChannelFilter
        val deskChannelFilter = query.deskChannelFilter
        // The request always uses back-sync mode and names the current user as requester.
        val request = MyGroupChannelsRequest(
            token = token,
            limit = limit,
            showEmpty = showEmpty,
            showFrozen = showFrozen,
            order = order,
            metadataOrderKey = metaDataOrderKey,
            mode = memberStateFilter,
            memberIds = userIdsFilter,
            queryType = userIdsExactFilter,
            searchQuery = nicknameContainsFilter,
            searchFields = nameContainsFilter,
            customTypePrefix = customTypeStartsWithFilter,
            myMemberStateFilter = memberStateIncludeAllFilter,
            channelUrls = channelUrlsFilter,
            nameContains = channelNameContainsFilter,
            customTypes = customTypesFilter,
            showMetadata = includeMetaData,
            superChannelFilter = superChannelFilter,
            publicChannelFilter = publicChannelFilter,
            unreadChannelFilter = unreadChannelFilter,
            hiddenChannelFilter = hiddenChannelFilter,
            metadataKey = metaDataKeyFilter,
            metadataValues = metaDataValuesFilter,
            metadataValueStartswith = metaDataValuesStartsWithFilter,
            includeChatNotification = includeChatNotificationFilter,
            createdBefore = createdBefore,
            createdAfter = createdAfter,
            includeLeftChannel = includeLeftChannelFilter,

            userId = requesterId,
            okHttpType = syncMode,
            aiAgentChannelFilter = aiAgentChannelFilter,
            deskChannelFilter = deskChannelFilter
        )
        request.isExplicitRequest = cacheEnabled
        return when (val result: ChannelResult<JsonObject> = requestOrThrow(request)) {
            is ChannelResult.ChannelSuccess -> {
                val data = result.value
                val nextToken = data.getStringOrDefault("next", "")
                // An empty or absent next token marks the last page. This method only ever clears
                // hasNext, and it replaces the token in either case.
                if (nextToken.isEmpty()) {
                    query.hasNext = false // there can't be any channels more to load
                }
                query.token = nextToken

                val ts = data.getLongOrNull("ts")
                val channels = data.getObjectListOrEmpty("channels")
                // Every channel object in the page receives the response ts before it is stored.
                channels.forEach { channelObj ->
                    channelObj.addAnyProperty("ts", ts)
                }
                // Channels are stored in the database only, and the URLs returned by the upsert
                // become this page's urlList.
                channelManager.upsertChannelUrls(channels, StorageType.DB)
            }
            is ChannelResult.ChannelError -> {
                throw result.error
            }
        }
    }

    override fun toString(): String {
        return "ChannelSync(query=$query) ${super.toString()}"
    }
}
