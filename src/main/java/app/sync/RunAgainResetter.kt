/*
 * Callback that clears the run-again flag once the group channel's chunk contains the target
 * timestamp, ending a target-bounded sync.
 */
package app.sync

import app.channel.GroupChannel
import kotlin.jvm.internal.Ref

internal class RunAgainResetter(private val ts: Long, private val runAgainRef: Ref.BooleanRef): (GroupChannel) -> Unit {
    override fun invoke(groupChannel: GroupChannel) {
        val messageChunk = groupChannel.messageChunk
        if (messageChunk != null && messageChunk.contains(ts)) {
            runAgainRef.element = false
        }
    }
}
