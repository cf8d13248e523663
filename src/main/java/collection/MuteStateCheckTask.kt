/*
 * Checks with the server whether the signed-in user is still muted in a message collection's
 * channel and acts on the state that was expected. It fetches the channel through the
 * ChannelManager, ending early if that fails, then refreshes it for a mute result. When MUTED is
 * expected and the mute still holds with time left, it schedules a later check for UNMUTED.
 * Otherwise it clears the user's mute locally, caches the channel and notifies listeners while the
 * app is in the foreground.
 */
package collection

import app.channel.BaseChannel
import app.channel.GroupChannel
import chat.sync2.MutedInfoResult
import logging.Logger
import member.MuteState
import exception.ApiError
import java.util.concurrent.Callable

internal class MuteStateCheckTask(
    private val outer: BaseMessageCollection<*>,
    private val expectedMutedState: MuteState,
    private val channel: BaseChannel
) :
    Callable<Unit> {
    override fun call() {
        val client = this.outer.client
        val state = this.expectedMutedState
        val channel = this.channel

        with(client) {
            var groupChannel: GroupChannel? = null
            try {
                groupChannel = this@MuteStateCheckTask.outer.collectionManager.getChannel(
                    this@MuteStateCheckTask.outer.channel.getChannelType(),
                    true,
                    this@MuteStateCheckTask.outer.channel.url,
                    true
                ) as GroupChannel?
            } catch (e: ApiError) {
                Logger.debug("get channel failed: $e")
            }
            // Without a channel there is nothing to check, so the task ends here.
            if (groupChannel == null) {
                return
            }
            var mutedResult: MutedInfoResult? = null
            try {
                mutedResult = groupChannel.refresh()
            } catch (e: ApiError) {
                Logger.devThrowable(e)
            }
            Logger.debug("mutedResult: $mutedResult, isActive: ${core.session.inForeground}")
            // A failed refresh leaves mutedResult null: in the MUTED branch that schedules
            // nothing, but in the other branch it counts as unmuted.
            when (state) {
                MuteState.MUTED -> {
                    if (mutedResult != null && mutedResult.isMuted) {
                        val remainingDuration = mutedResult.remainingDuration
                        // Example: a result that is still muted with remainingDuration 30
                        // schedules checkMuted(UNMUTED) after a delay of 30; zero or less
                        // schedules nothing.
                        if (remainingDuration > 0) {
                            // Re-check once the mute period has run out.
                            outer.createTimeoutScheduler(remainingDuration) {
                                outer.checkMuted(MuteState.UNMUTED)
                            }
                        }
                    }
                }
                else -> {
                    if (mutedResult == null || !mutedResult.isMuted) {
                        val currentUser = client.currentUser
                        if (currentUser != null) {
                            (channel as GroupChannel).setMemberMuted(currentUser, false)
                        }
                        // The fetched channel is written to the cache even when no user is signed
                        // in, but listeners hear about it only while the session is in the
                        // foreground.
                        this@MuteStateCheckTask.outer.collectionManager.upsertChannelToCache(groupChannel)
                        if (core.session.inForeground) {
                            val currentUser = client.currentUser
                            if (currentUser != null) {
                                outer.notifyChannelUpdated(
                                    ChatEventType.EVENT_USER_UNMUTED,
                                    ChannelEventDetail.OnUserUnmuted(currentUser)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
