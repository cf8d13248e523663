/*
 * Serves a runner's sync token as an AuthSession: getToken reads the runner's syncToken and
 * refresh empties it. getExpiresAt gives the group channel chunk's startTs when a chunk is found.
 * Otherwise it falls back to the stored KEY_CHANGELOG_BASE_TS value, which may itself be null.
 */
package app.message3

import app.auth.AuthSession
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.prefs.LocalCachePrefs
import logging.LogTag
import logging.Logger

internal class SyncTokenProvider(
    val runner: MessageSyncRunner2,
    val channel: BaseChannel
) : AuthSession {

    override fun refresh() {
        runner.syncToken.set("")
    }

    override fun getToken(): String {
        return runner.syncToken.get()
    }

    override fun getExpiresAt(): Long? {
        return ChannelExtensions.withGroupChannel(channel, GroupChannelUnwrapperD).also {
            Logger.debugWithTag(LogTag.MESSAGE_SYNC, "chunk: $it")
        }?.startTs ?: let {
            Logger.debugWithTag(LogTag.MESSAGE_SYNC, "changelogBaseTs=${LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")}")
            LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")
        }
    }
}
