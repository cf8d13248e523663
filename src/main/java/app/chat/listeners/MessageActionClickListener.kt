/*
 * Routes a click to one of several targets, chosen by the type code given at construction. The
 * target is cast to the one class that code expects, so a mismatched pair throws
 * ClassCastException on click. Code 3 sends the input text as a user message, adding reply and
 * mention data when the config allows; any other unlisted code dismisses an anchor dialog's action
 * list.
 */
package app.chat.listeners

import android.view.View
import app.params.UserMessageCreateParams
import com.sendbird.uikit.internal.ui.messages.OpenChannelUserMessageView
import com.sendbird.uikit.widgets.MentionEditText
import com.cyvavik.umovandroid.view.ActivityCameraOverlay
import app.ui.dialog.DialogUtils
import app.chat.ReplyType
import app.message3.BannedParticipantsController
import app.logging.AppLogger
import app.text.TextUtil
import app.ui.input.ChannelAnchorDialog
import app.ui.input.MessageInputBinding
import app.ui.dialog.DismissableAction

class MessageActionClickListener(val type: Int, val target: Any?)
    : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                (target as OpenChannelUserMessageView).binding.i.performClick()
            }

            1 -> {
                ActivityCameraOverlay.onOverlayClicked(target as ActivityCameraOverlay, view)
            }

            2 -> {
                (target as BannedParticipantsController).handler?.handle(view, BannedParticipantsController.BannedParticipantsAction.BANNED_PARTICIPANTS, null)
            }

            3 -> {
                (target as DismissableAction).run {
                    val inputEditText = (module as MessageInputBinding).input.editText()
                    // A null editor or empty text returns from the run block only, so nothing is
                    // sent and no params are built.
                    if (inputEditText == null || TextUtil.isEmpty(inputEditText.text)) {
                        return@run
                    }

                    val params = UserMessageCreateParams(inputEditText.text.toString())
                    // Reply fields are set only when a parent message exists and the reply type is
                    // not NONE; otherwise no parent id is set.
                    if (parentMessage != null && config.replyType() != ReplyType.NONE) {
                        params.parentMessageId = parentMessage.messageId
                        params.replyToChannel = true
                    }
                    // Mentions are used only when enabled and the editor is a MentionEditText; the
                    // else branch relies on this check to read its mention fields.
                    if (!config.isMentionEnabled() || inputEditText !is MentionEditText) {
                        // Send text message without mentions.
                        sendUserMessage(params)
                    } else {
                        // Send text message with mentions.
                        val mentionedUsers = inputEditText.mentionedUsers
                        val mentionedTemplate = inputEditText.mentionedTemplate
                        AppLogger.debug("++ mentioned template text=%s", mentionedTemplate)
                        params.setMentionedMessageTemplate(mentionedTemplate.toString())
                        params.mentionedUsers = mentionedUsers
                        sendUserMessage(params)
                    }
                }
            }

            else -> {
                (target as ChannelAnchorDialog).run {
                    DialogUtils.dismiss(binding.actionList)
                }
            }
        }
    }
}
