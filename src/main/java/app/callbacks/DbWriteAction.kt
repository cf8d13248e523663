package app.callbacks

import android.content.ContentValues
import app.cache.runOnAppThread
import app.channel.GroupChannel
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.MessageListHandler
import app.channel.listener.ResultCallbackHandler
import app.message2.BaseMessage
import collection.BaseMessageCollection
import collection.ChannelEventDetail
import collection.ChatEventType
import com.google.android.gms.internal.measurement.ExecutorHelpers
import exception.ApiError
import exception.ChannelEventException
import kotlin.jvm.internal.Lambda
import logging.Logger
import member.MemberState
import task.TaskCallableImpl

/**
 * Dispatches on kind. The types of state and payload depend on kind: a mismatch throws
 * ClassCastException, and a null payload throws NullPointerException. Any kind above 6 (and
 * the unused kinds 1, 2 and 5) takes the else branch.
 */
internal class DbWriteAction(val kind: Int, private val payload: Any?): Lambda<Any?>(1), Function1<Any?, Any?> {

    override operator fun invoke(state: Any?): Any? {
        when (this.kind) {
            0 -> {
                val channel = state as GroupChannel
                return (payload!! as ContentValues).run {
                    put("channel_url", channel.url)
                    put("created_at", channel.createdAt)
                    put("has_last_message", if (channel.lastMessage != null) 1 else 0)
                    put("is_frozen", if (channel.isFrozen) 1 else 0)
                    put("is_super", if (channel.isSuper) 1 else 0)
                    put("is_broadcast", if (channel.isBroadcast) 1 else 0)
                    put("is_exclusive", if (channel.isExclusive) 1 else 0)
                    put("is_public", if (channel.isPublic) 1 else 0)
                    put("custom_type", channel.customType)
                    put("member_count", channel.memberCount)
                    put("member_state", channel.memberState.value)
                    put("channel_name", channel.name)

                    // Without a last message, createdAt is stored, in milliseconds like the
                    // message timestamps, so the column orders channels as lastUpdatedAt does.
                    val ts = channel.lastMessage?.createdAt ?: channel.createdAt
                    put("last_message_ts", ts)

                    // When the channel skips its synced range (it has none), the range is written
                    // as zeros, which reads back as no range.
                    val clearSyncedRange = channel.skipsSyncedRange
                    if (clearSyncedRange) {
                        put("synced_range_oldest", 0)
                        put("synced_range_latest", 0)
                        put("synced_range_prev_done", 0)
                    } else {
                        channel.syncedRange?.let {
                            put("synced_range_oldest", it.startTs)
                            put("synced_range_latest", it.endTs)
                            put("synced_range_prev_done", if (it.prevSyncDone) 1 else 0)
                        }
                    }
                }
            }
            3 -> {
                val callbackHandler = state as ResultCallbackHandler
                val error = ChannelEventException("submitFeedback. " + (payload!! as String))
                callbackHandler.onResult(error)
            }
            4 -> {
                val listHandler = state as MessageListHandler
                @Suppress("UNCHECKED_CAST")
                listHandler.onResult(payload!! as ArrayList<BaseMessage>, null)
            }
            6 -> (state as CompletionCallbackHandler).onComplete(payload!! as ApiError)
            else -> {
                val groupChannel = state as GroupChannel
                val collection = payload!! as BaseMessageCollection<*>

                Logger.d(">> " + collection.className + "::checkChanges(), memberState: " + groupChannel.memberState)
                // For a member who is not joined, the collection reports the channel refresh on
                // the app thread (a channel left entirely counts as deleted). Otherwise the
                // channel is refreshed first, because the refresh can change memberState.
                if (groupChannel.memberState != MemberState.JOINED) {
                    runOnAppThread(collection) { it.notifyChannelRefresh(ChatEventType.CHANNEL_CHANGELOG, ChannelEventDetail.ClearAllDetail, null) }
                } else {
                    val changeLogsStateChanged = ChatEventType.CHANNEL_CHANGELOG
                    collection.refreshChannel(changeLogsStateChanged, ChannelEventDetail.ClearAllDetail)
                    Logger.d(">> " + collection.className + "::checkChanges(), memberState after refresh: " + groupChannel.memberState)
                    if(groupChannel.memberState != MemberState.JOINED) {
                        // If the refresh left the user not joined, no changelogs are requested.
                        return Unit
                    }

                    collection.requestChangeLogs()
                    Logger.debug("internalCheckHugeGapAndFillGap(). cachedMessages size=${collection.cachedMessages.messages.size}, hasNext: ${collection.hasNext}, prefetchMessagesOnReconnect: ${collection.prefetchOnReconnect}")
                    if (ExecutorHelpers.isEnabled(collection.hiddenGapExecutor) && collection.hasNextMessages()) {
                        ExecutorHelpers.submitIfEnabled(collection.hiddenGapExecutor, TaskCallableImpl(2, collection))
                    }
                }
            }
        }
        return Unit
    }
}
