/*
 * Chooses one of four actions on the invoked argument by kind. Kind 0 updates the current user's
 * member entry in a group channel from a user-updated command. Kinds 1 and 2 report channel entry
 * and a channel error to listeners. Any other kind delivers a thread list with a null error.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.ThreadListHandler
import app.channel.listener.ThreadEventListener
import app.command.UserUpdatedCommand
import app.json.JsonHelper
import app.result.ChannelResult

class ChannelUpdateAction(val kind: Int, val first: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val channel = (value as GroupChannel)
                val cmd = first as UserUpdatedCommand
                val currentUser = cmd.currentUser
                val payload = cmd.json
                // Yields null when the current user is not a member of the channel. Otherwise it
                // yields Unit, because the lambda ends with an assignment.
                return channel.findMember(currentUser.userId)?.let {
                    it.authUser.applyUpdate(payload)
                    // The language list is copied onto the member after applyUpdate, so the value
                    // from the payload is the one kept.
                    val preferredLanguages = JsonHelper.getElementList(payload, "preferred_languages")
                    it.authUser.preferredLanguages = preferredLanguages
                }
            }
            1 -> {
                (value as ThreadEventListener).onChannelEntered(first as BaseChannel)
                return Unit
            }
            2 -> {
                (value as CompletionCallbackHandler).onError(((first as ChannelResult.ChannelError)).message)
                return Unit
            }
            else -> {
                (value as ThreadListHandler).onThreadList((first as ArrayList<*>), null)
                return Unit
            }
        }
    }
}
