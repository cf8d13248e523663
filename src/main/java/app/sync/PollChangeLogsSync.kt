/*
 * Pages through one channel's poll change logs and passes each page to the callback. run2 starts
 * from a bound taken from the token source, either a token or a timestamp. It then follows each
 * page's next token until no more pages remain or the sync stops running. Each fetched page also
 * queues a database job that stores its updated polls. The lifecycle ends DONE when paging
 * completes, and DISPOSED when the loop stops while more pages remain.
 */
package app.sync

import app.callbacks.BaseDataSource
import app.channel.BaseChannel
import app.store.Clearable
import app.store.EventStore
import app.channel.OpenChannel
import app.connect.CacheSessionState
import app.request.api.PollChangeLogsRequest
import chat.sync2.ChannelManager
import app.auth.AuthSession
import app.result.ChannelResult
import app.result.LoopBound
import exception.ApiError
import exception.ChannelEventException
import logging.Logger

internal class PollChangeLogsSync(context: CacheSessionState, streamer: ChannelManager, val channel: BaseChannel, val tokenDataSource: AuthSession) : BaseSync<PollChangeLogsResult>(context, streamer) {
    /**
     * Counts the 400111 refreshes within one run and is reset at the start of every run2.
     */
    private var retryCount = 0
    override fun getTag(): String = PollChangeLogsSync::class.simpleName.orEmpty()

    /**
     * Synchronized on this instance, so two run2 calls on the same sync never overlap.
     */
    @Synchronized
    override fun run2(callback: SyncCallback<PollChangeLogsResult>) {
        retryCount = 0
        Logger.v(">> PollChangeLogsSync::run()")

        // Stop sync if token or default ts not exist.
        if (tokenDataSource.getToken().isNullOrEmpty() && (tokenDataSource.getExpiresAt() ?: -1) < 0) {
            Logger.v("token: (${tokenDataSource.getToken()}) and defaultTimestamp :(${tokenDataSource.getExpiresAt()}).")
            setLifeCycle(LifeCycle.DONE)
            return
        }
        setLifeCycle(LifeCycle.RUNNING)

        // A null bound returns at once; this happens before the try block, so the finally below
        // does not run for it.
        var loopBound = changeLogsBoundOf(tokenDataSource) ?: return
        var hasMore = true
        try {
            // isRunning is checked before each page, so a stop requested elsewhere takes effect
            // after the current page.
            while (hasMore && isRunning()) {
                Logger.v("retryCount: $retryCount")
                // A negative timestamp is rejected before any request is made. The inner handler
                // does not catch this exception, so it leaves run2 with hasMore still true and the
                // lifecycle becomes DISPOSED.
                if (loopBound is LoopBound.Timestamp<String, Long> && loopBound.value < 0) {
                    throw ChannelEventException("ts should not be a negative value.").also {
                        Logger.w(it.message)
                    }
                }

                val result = try {
                    fetchChangeLogs(channel, loopBound).let {
                        // After the first page, the bound is always the returned token, so only
                        // the initial bound can be a timestamp.
                        loopBound = LoopBound.Token<String, Long>(it.token)
                        // An empty next token ends paging even when has_more is true, because
                        // there is nothing to continue from.
                        hasMore = if (it.token.isEmpty()) {
                            Logger.v("token is [${it.token}]. turning off hasMore (actual ${it.hasMore}).")
                            false
                        } else it.hasMore
                        it
                    }
                } catch (e: Exception) {
                    Logger.v("channel changelog api error: $e")
                    // A failure that is not an ApiError is wrapped as an ApiError with code 0 and
                    // rethrown, which ends the run.
                    val ce = e as? ApiError ?: throw ApiError(0, e)
                    // Error 400111: clear the token source and retry from a fresh loop bound.
                    if (ce.code == 400111) {
                        tokenDataSource.refresh()
                        // If the refreshed source yields no bound, the original error is rethrown.
                        loopBound = changeLogsBoundOf(tokenDataSource) ?: throw e
                        // The refresh happens before this check, and the third 400111 in one run
                        // rethrows. This allows at most two retries: the counts go 1, then 2, then
                        // 3, which throws.
                        if (++retryCount >= 3) {
                            Logger.v("exceeded max retry count.")
                            throw e
                        }
                        // continue skips the callback and rechecks the loop with hasMore still
                        // true and the new bound.
                        continue
                    } else throw ApiError(0, e)
                }

                result.let {
                    // Pages reach the callback in fetch order, each one after its storage job has
                    // been queued.
                    callback!!.onResult(it)
                }
            }
        } finally {
            // If hasMore is still true, the loop ended early, by a stop or an exception, so the
            // sync is DISPOSED rather than DONE.
            if (hasMore) setLifeCycle(LifeCycle.DISPOSED)
            else setLifeCycle(LifeCycle.DONE)
        }

        Logger.v("retryCount: $retryCount")
    }

    private fun fetchChangeLogs(channel: BaseChannel, loopBound: LoopBound<String, Long>): PollChangeLogsResult {
        val isOpen = channel is OpenChannel
        val channelUrl = channel.url

        val request = PollChangeLogsRequest(isOpen, channelUrl, loopBound, context.getCurrentUserId())
        // An error result is rethrown as its own exception, and run2's handler then decides
        // whether to retry.
        return when (val response = requestOrThrow(request)) {
            is ChannelResult.ChannelSuccess -> {
                PollChangeLogsResult(context, channelManager.pollManager, response.value).also { pollList ->
                    val messageDataSource = channelManager.getDataSource().messageDataSource
                    val polls = pollList.updatedPolls
                    Logger.v(">> MessageDataSource::updatePollToMessage(). channelUrl: $channelUrl, polls: $polls")
                    // The job is queued on the message data source with false as its first
                    // argument. It casts the store to EventStore and saves this page's updated
                    // polls under the channel URL, even when that list is empty.
                    messageDataSource.addDbJob(false, object : BaseDataSource.DbJob<EventStore, Any> {
                        override fun execute(db: Clearable): Any = (db as EventStore).storeAll(channelUrl, polls)
                    })
                }
            }
            is ChannelResult.ChannelError -> throw response.exception
        }
    }

    override fun toString(): String {
        return "PollChangeLogsSync(channel=${channel.url}, tokenDataSource=$tokenDataSource) ${super.toString()}"
    }
}
