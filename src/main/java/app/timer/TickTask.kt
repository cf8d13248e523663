package app.timer

import app.channel.GroupChannel
import app.executor.TimeoutScheduler
import chat.sync2.ChannelManager

/**
 * A periodic task of the chat client, chosen by kind. Kind 3 is the channel manager's typing
 * ticker: a user whose typing state is older than TYPING_TIMEOUT_MILLIS stops typing, and the
 * group channel's typing status is reported once for all of its users that ended.
 */
class TickTask(@JvmField val kind: Int, @JvmField val owner: Any) : TimeoutScheduler.Callback, Runnable {
    override fun onTimeout() = run()

    override fun run() {
        when (kind) {
            3 -> {
                val channelManager = owner as ChannelManager
                val now = System.currentTimeMillis()
                channelManager.getDataSource().channelDataSource.getChannels()
                    .filterIsInstance<GroupChannel>()
                    .forEach {
                        if (it.expireTypingUsers(now, TYPING_TIMEOUT_MILLIS)) {
                            channelManager.onTypingStatusUpdated(it)
                        }
                    }
            }
        }
    }

    companion object {
        const val TYPING_TIMEOUT_MILLIS = 10_000L
    }
}
