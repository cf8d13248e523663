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
import com.google.android.gms.internal.measurement.ExecutorHelpers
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
 * The kinds of DbWriteAction that serve CameraX orientation, a channel event source and the chat
 * UI kit's voice recorder, whose classes this project does not have; kept out of the build until
 * they exist. Any other kind does nothing.
 */
internal class UiKitDbWriteAction(val kind: Int, private val payload: Any?): Lambda<Any?>(1), Function1<Any?, Any?> {

    override operator fun invoke(state: Any?): Any? {
        when (this.kind) {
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
        }
        return Unit
    }
}
