/*
 * Pages through a channel's message change logs, starting from a bound built from the auth session
 * and then following the token from each response. Each page is fetched and its updates and
 * deletions are written to the data source before it is passed to the callback. When the server
 * returns error 400111, the session is refreshed, the starting bound is rebuilt and the request is
 * retried, up to a retry limit. The lifecycle ends as DONE only when paging finished, and as
 * DISPOSED otherwise.
 */
package app.sync

import api.SyncMode
import app.auth.AuthSession
import app.channel.BaseChannel
import app.channel.OpenChannel2
import app.connect.CacheSessionState
import exception.ApiError
import exception.ChannelEventException
import app.filter.MessagePayloadFilter
import app.message2.ReplyType
import app.params.MessageChangeLogsParams
import app.request.api.MessageChangeLogsRequest
import app.result.ChannelResult
import app.result.LoopBound
import chat.sync2.ChannelManager
import logging.Logger

internal class MessageChangeLogsSync(
    context: CacheSessionState,
    channelManager: ChannelManager,
    private val channel: BaseChannel,
    private val params: MessageChangeLogsParams,
    private val tokenDataSource: AuthSession,
) : BaseSync<MessageChangeLogsResult>(context, channelManager) {

    override fun getTag(): String = MessageChangeLogsSync::class.simpleName ?: ""

    /**
     * Counts token-refresh retries within one run, and is reset at the start of each run.
     */
    private var retryCount: Int = 0

    @Throws(ApiError::class)
    override fun checkValid() {
        super.checkValid()
        Logger.debug(">> MessageChangeLogsSync::checkValid()")
        // The sync is rejected only when the token is empty and the expiry is also missing
        // (treated as -1) or not positive. Either value alone is enough to proceed.
        if (tokenDataSource.getToken().isNullOrEmpty() && (tokenDataSource.getExpiresAt() ?: -1) <= 0) {
            Logger.debug("token is null or empty (${tokenDataSource.getToken()}) and defaultTimestamp is less than 0 (${tokenDataSource.getExpiresAt()}).")
            throw ApiError("Invalid token and ts", 400111)
        }
    }

    @Synchronized
    @Throws(ApiError::class)
    override fun run2(callback: SyncCallback<MessageChangeLogsResult>) {
        retryCount = 0
        Logger.debug(">> MessageChangeLogsSync::run() ${this}")
        lifeCycle = LifeCycle.RUNNING
        // If no bound can be built from the session, the run ends without a request.
        var loopBound = changeLogsBoundOf(tokenDataSource) ?: return
        var hasMore = true

        try {
            // Paging also stops once the sync is no longer running, for example after being
            // disposed elsewhere.
            while (hasMore && isRunning()) {
                Logger.debug("retryCount: $retryCount")

                // A negative timestamp is rejected before any request is sent, and the lifecycle
                // then ends as DISPOSED.
                if (loopBound is LoopBound.Timestamp<String, Long> && loopBound.value < 0L) {
                    val e = ChannelEventException("ts should not be a negative value.")
                    Logger.warn(e.message)
                    throw e
                }

                val messageChangeLogsResult: MessageChangeLogsResult
                try {
                    messageChangeLogsResult = fetchChangeLogs(channel, loopBound, params.messagePayloadFilter, params.replyType)

                    // Later pages follow the returned token. An empty token ends paging even when
                    // the server reports has_more.
                    loopBound = LoopBound.Token<String, Long>(messageChangeLogsResult.token)
                    hasMore = if (messageChangeLogsResult.token.isEmpty()) {
                        Logger.debug("token is [${messageChangeLogsResult.token}]. turning off hasMore (actual ${messageChangeLogsResult.hasMore}).")
                        false
                    } else {
                        messageChangeLogsResult.hasMore
                    }
                } catch (e: Exception) {
                    Logger.debug("message changelog api error: $e")
                    // On 400111 the session is refreshed before the retry count is checked.
                    // Failures 1 and 2 retry, and the third is rethrown, so at most two retries
                    // happen per run.
                    if (e is ApiError && e.code == 400111) {
                        tokenDataSource.refresh()
                        loopBound = changeLogsBoundOf(tokenDataSource) ?: throw e
                        if (++retryCount >= 3) {
                            Logger.debug("exceeded max retry count.")
                            throw e
                        }
                        continue
                    }
                    // Every other failure is wrapped in ApiError and stops the run.
                    throw ApiError(e)
                }
                // The callback sees only pages that were already fetched and stored.
                callback.onResult(messageChangeLogsResult)
            }
        } finally {
            // `hasMore` starts as true, so any early stop, including an exception on the first
            // page, ends as DISPOSED.
            if (hasMore) {
                lifeCycle = LifeCycle.DISPOSED
            } else {
                lifeCycle = LifeCycle.DONE
            }
        }

        Logger.debug("retryCount: $retryCount")
    }

    @Throws(Exception::class)
    fun fetchChangeLogs(
        channel: BaseChannel,
        loopBounds: LoopBound<String, Long>,
        messagePayloadFilter: MessagePayloadFilter,
        replyType: ReplyType,
    ): MessageChangeLogsResult {
        // The request is marked as an open-channel request only for OpenChannel2, and it is always
        // sent in BACK_SYNC mode for the current user.
        val res = requestOrThrow(
            MessageChangeLogsRequest(
                isOpenChannel = channel is OpenChannel2, channelUrl = channel.url, syncPoint = loopBounds,
                messagePayloadFilter = messagePayloadFilter, replyType = replyType, okHttpType = SyncMode.BACK_SYNC,
                userId = context.getCurrentUserId(),
            )
        )

        // A failed response throws its own error, which the retry logic in `run2` then inspects.
        return when (res) {
            is ChannelResult.ChannelSuccess -> res.value.let { jsonObject ->
                MessageChangeLogsResult.Parser.parse(context, channelManager, channel, jsonObject).also { result ->
                    channelManager.dataSource.saveMessages(channel, result.updatedMessages)
                    // Updated messages are always saved, but deletions are applied only when the
                    // channel supports the message cache.
                    if (channel.isCacheSupported()) {
                        channelManager.dataSource.deleteMessagesByIds(channel.url, result.deletedMessageIds)
                    }
                }
            }
            is ChannelResult.ChannelError -> throw res.error
        }
    }

    override fun toString(): String {
        // Includes the auth session object itself, so the text depends on that object's own
        // `toString`.
        return "MessageChangeLogsSync(channel=${channel.url}, params=$params, tokenDataSource=$tokenDataSource) ${super.toString()}"
    }
}
