/*
 * Pulls group channel changelogs page by page, writes updates and deletions into the channel
 * store, and hands each page to the callback. run2 starts from the bound derived from the token
 * source. It then follows each response's next token while the response reports more pages and the
 * sync is running. An invalid-token error (400111) refreshes the token source and retries up to a
 * cap; other failures are wrapped in ApiError. The final life cycle is DONE when paging ended and
 * DISPOSED otherwise.
 */
package app.sync

import api.SyncMode
import app.auth.AuthSession
import app.callbacks.LogHelper
import app.callbacks.StorageType
import app.channel.GroupChannel
import app.connect.CacheSessionState
import app.json.getBooleanOrDefault
import app.json.getStringListOrEmpty
import app.json.getLongOrNull
import app.json.getObjectListOrEmpty
import app.json.getStringOrNull
import app.params.GroupChannelChangeLogsParams
import app.request.api.MyGroupChannelChangeLogsRequest
import app.result.ChannelResult
import app.result.LoopBound
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import logging.LogTag
import logging.Logger
import exception.ApiError

/**
 * [run2] performs sync request first, the [SyncCallback] will be called after request is done.
 * It can be called multiple times if there are more to call.
 *
 * @param context context
 * @param channelManager channelManager
 */
@InternalChatApi
internal class ChannelChangeLogsSync(
    context: CacheSessionState,
    channelManager: ChannelManager,
    private val params: GroupChannelChangeLogsParams,
    private val tokenDataSource: AuthSession,
    private val keepInMem: Boolean
) : BaseSync<ChannelChangeLogsResult>(context, channelManager) {
    /**
     * Counts 400111 recoveries across the whole run; it is reset only at the start of run2.
     */
    private var retryCount = 0
    var cacheEnabled = true // used only when lifecycle == RUNNING

    override fun checkValid() {
        super.checkValid()
        Logger.debugFormat(">> ChannelChangeLogsSync::checkValid()")
        // The sync is invalid when there is no token and the expiry is null, zero or negative.
        // This also makes isRunning, and so requestOrThrow, throw.
        if (tokenDataSource.getToken().isNullOrEmpty() &&
            (tokenDataSource.getExpiresAt() ?: -1L) <= 0L) {
            Logger.debugFormat("token is null or empty (${tokenDataSource.getToken()}) and defaultTimestamp is less than 0 (${tokenDataSource.getExpiresAt()}).")
            throw ApiError("Invalid token and ts", 400111)
        }
    }

    override fun getTag(): String = ChannelChangeLogsSync::class.simpleName ?: ""

    @Synchronized
    override fun run2(callback: SyncCallback<ChannelChangeLogsResult>) {
        retryCount = 0
        Logger.debugFormat(">> ChannelChangeLogsSync::run()")
        setLifeCycle(LifeCycle.RUNNING)
        // With no token and no expiry there is nothing to start from. The method returns before
        // the try block, so the callback is never called.
        var loopBound = changeLogsBoundOf(tokenDataSource) ?: return
        var hasMore = true

        try {
            while (hasMore && isRunning()) {
                Logger.debugFormat("retryCount: $retryCount")
                val result: ChannelChangeLogsResult
                try {
                    result = fetchChangeLogsBlocking(loopBound)
                    // A missing next token ends paging even if has_more was true. This last page
                    // is still passed to the callback.
                    if (result.token.isNullOrEmpty()) {
                        val msg = "token is [${result.token}]. turning off hasMore (actual ${result.hasMore})."
                        Logger.devWithTag(LogTag.CHANNEL_SYNC, msg)
                        hasMore = false
                    } else {
                        loopBound = LoopBound.Token<String, Long>(result.token!!) // non-null asserted by !isNullOrEmpty above
                        hasMore = result.hasMore
                    }
                } catch (e: Exception) {
                    // Handle invalid-token error.
                    Logger.debugFormat("channel changelog api error with token: $e")
                    if ((e as? ApiError)?.code == 400111) {
                        tokenDataSource.refresh()
                        // After the refresh the bound is rebuilt; if the source still yields
                        // nothing, the original error is rethrown.
                        loopBound = changeLogsBoundOf(tokenDataSource) ?: throw e
                        retryCount++

                        // Max retry to prevent endless loop.
                        if (retryCount >= 3) {
                            Logger.debugFormat("exceeded max retry count.")
                            throw e
                        }
                        continue
                    } else {
                        throw ApiError(cause = e)
                    }
                }

                callback.onResult(result)
            }
        } finally {
            // hasMore is still true when an exception escaped or when isRunning turned false
            // mid-paging; only a completed page sequence yields DONE.
            if (hasMore) {
                // will not be called again
                setLifeCycle(LifeCycle.DISPOSED)
            } else {
                setLifeCycle(LifeCycle.DONE)
            }
        }

        Logger.debugFormat("retryCount: $retryCount")
    }

    @Throws(Exception::class)
    private fun fetchChangeLogsBlocking(
        loopBound: LoopBound<String, Long>
    ): ChannelChangeLogsResult {
        Logger.debugFormat("getMyGroupChannelChangeLogsBlocking($loopBound)")

        val request = MyGroupChannelChangeLogsRequest(loopBound, params, context.getCurrentUserId(), SyncMode.BACK_SYNC)
        request.isExplicitRequest = cacheEnabled
        return when (val result: ChannelResult<JsonObject> = requestOrThrow(request)) {
            is ChannelResult.ChannelSuccess -> {
                val data = result.value
                Logger.debugFormat("ChannelChangeLogsResult::newInstance(keepInMem=$keepInMem): $data")
                val ts = data.getLongOrNull("ts")
                val upsertedChannels = data.getObjectListOrEmpty("updated")
                // Each updated channel object receives the response-level ts before it is stored.
                ts?.let {
                    upsertedChannels.forEach {
                        it.addProperty("ts", ts)
                    }
                }

                // keepInMem selects memory-plus-database storage instead of database only; the
                // returned URLs drive the lookup below.
                val upsertedChannelUrls = channelManager.upsertChannelUrls(upsertedChannels, if (keepInMem) StorageType.MEMORY_AND_DB else StorageType.DB)

                // URLs that resolve to nothing, or to a non-group channel, are dropped from
                // updatedChannels but kept in updatedChannelUrls.
                val channels = upsertedChannelUrls.mapNotNull {
                    LogHelper.getUserByUrl(channelManager.getDataSource().channelDataSource, it, 2)
                }.filterIsInstance<GroupChannel>()


                val deletedUrls = data.getStringListOrEmpty("deleted")
                channelManager.getDataSource().deleteChannels(deletedUrls, false)

                // has_more defaults to false and next defaults to null; together these make run2
                // stop after this page.
                val resultHasMore = data.getBooleanOrDefault("has_more", false)

                val token = data.getStringOrNull("next")
                ChannelChangeLogsResult(channels, upsertedChannelUrls, deletedUrls, resultHasMore, token)
            }
            is ChannelResult.ChannelError -> {
                throw result.error
            }
        }
    }

    override fun toString(): String {
        return "ChannelChangeLogsSync(params=$params, tokenDataSource=$tokenDataSource) ${super.toString()}"
    }
}
