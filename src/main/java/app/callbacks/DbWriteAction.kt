package app.callbacks

import android.content.ContentValues
import app.cache.runOnAppThread
import app.channel.GroupChannel
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.MessageListHandler
import app.channel.listener.ResultCallbackHandler
import app.ui.dialog.VoiceViewUtils
import chat.sync2.ChangelogLambda
import chat.sync2.ChannelEventSource
import collection.BaseMessageCollection
import collection.ChannelEventDetail
import collection.ChatEventType
import com.google.android.gms.internal.measurement.r8_2
import exception.ApiError
import exception.ChannelEventException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import logging.Logger
import member.MemberState
import orientation.OrientationMonitor
import orientation.OrientationState
import recorder.AudioRecorderState
import rotation.RotationUtils
import task.TaskCallableImpl
import voice.VoiceMessageComposer

/**
 * Dispatches on kind. The types of state and payload depend on kind: a mismatch throws
 * ClassCastException, and a null payload throws NullPointerException. Any kind above 6 takes the
 * else branch.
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

                    // Without a last message, createdAt is converted from milliseconds to seconds,
                    // matching the 4008 migration. For example, 1,700,000,000,123 becomes
                    // 1,700,000,000.
                    val ts = channel.lastMessage?.createdAt ?: TimeUnit.MILLISECONDS.toSeconds(channel.createdAt)
                    put("last_message_ts", ts)

                    // When the reset flag is set and the channel skips its synced range, the range
                    // is written as zeros. With no syncedRange, those columns are left out of the
                    // values.
                    val clearSyncedRange = channel.sdkContext.syncedRangeReset.get() && channel.skipsSyncedRange
                    if (clearSyncedRange) {
                        put("synced_range_oldest", 0)
                        put("synced_range_latest", 0)
                        put("synced_range_prev_done", 0)
                    } else {
                        channel.syncedRange?.let {
                            put("synced_range_oldest", it.oldestTs)
                            put("synced_range_latest", it.latestTs)
                            put("synced_range_prev_done", if (it.prevSyncDone) 1 else 0)
                        }
                    }
                }
            }
            1 -> {
                val degrees = (state as Number).toInt()
                val publishState = this.payload!! as OrientationMonitor
                // Round to the nearest multiple of 90 degrees
                val roundUp = if (degrees % 90 > 45) 1 else 0

                val orientation = RotationUtils.fromDegrees((degrees / 90 + roundUp) * 90 % 360)
                val oldValue = publishState.rotationProvider.currentRotation()
                val newState = OrientationState(orientation, oldValue)
                // The listener fires only when the state actually changes.
                if (newState != publishState.state) {
                    publishState.state = newState
                    publishState.listener.invoke(newState)
                }
            }
            2 -> {
                val b = state as BaseChannelEventListener
                (payload!! as ChannelEventSource).let { b.onChannelTypeChanged(it.channel, it.detail) }
            }
            3 -> {
                val b = state as ResultCallbackHandler
                val error = ChannelEventException("submitFeedback. " + (payload!! as String))
                b.onResult(error)
            }
            4 -> {
                val b = state as MessageListHandler
                b.onResult(payload!! as ArrayList<*>, null)
            }
            5 -> {
                val recorderState = payload!! as AudioRecorderState
                val elapsedTime = recorderState.recordingTime

                synchronized(recorderState) {
                    val element = recorderState.callback.composer as VoiceMessageComposer
                    val b = element.binding

                    val composerState = recorderState.status
                    val maxAudioLengthMs = recorderState.maxLength
                    if (composerState != AudioRecorderState.Status.COMPLETED) {
                        // Sending becomes possible once 1000 ms have been recorded. Nothing here
                        // disables it again.
                        if (elapsedTime >= 1000) {
                            val btnSend = b.ibtnSend
                            btnSend.isEnabled = true
                        }

                        VoiceViewUtils.setTimeline(b.tvTimeline, elapsedTime)
                        VoiceViewUtils.setProgress(b.progress, elapsedTime, maxAudioLengthMs)
                    }
                }
                // Advances by 100 ms on every call, outside the lock, even after COMPLETED.
                recorderState.recordingTime += 100
            }
            6 -> (state as CompletionCallbackHandler).onComplete(payload!! as ApiError)
            else -> {
                val groupChannel = state as GroupChannel
                val collection = payload!! as BaseMessageCollection

                Logger.d(">> " + collection.className + "::checkChanges(), memberState: " + groupChannel.memberState)
                // A member who is not joined gets the changelog lambda posted on the app thread.
                // Otherwise the channel is refreshed first, because the refresh can change
                // memberState.
                if (groupChannel.memberState != MemberState.JOINED) {
                    runOnAppThread(collection, ChangelogLambda(4, collection, groupChannel))
                } else {
                    val changeLogsStateChanged = ChatEventType.CHANNEL_CHANGELOG
                    collection.refreshChannel2(changeLogsStateChanged, ChannelEventDetail.ClearAllDetail)
                    Logger.d(">> " + collection.className + "::checkChanges(), memberState after refresh: " + groupChannel.memberState)
                    if(groupChannel.memberState != MemberState.JOINED) {
                        // If the refresh left the user not joined, no changelogs are requested.
                        return Unit
                    }

                    collection.requestChangeLogs3()
                    Logger.debug("internalCheckHugeGapAndFillGap(). cachedMessages size=${collection.cachedMessages.messages.size}, hasNext: ${collection.hasNext}, prefetchMessagesOnReconnect: ${collection.prefetchOnReconnect}")
                    if (r8_2.m(collection.hiddenGapExecutor.service) && collection.hasNextMessages()) {
                        r8_2.t(collection.hiddenGapExecutor, TaskCallableImpl(2, collection))
                    }
                }
            }
        }
        return Unit
    }
}
