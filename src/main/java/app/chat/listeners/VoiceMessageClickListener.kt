/*
 * On click, fetches the player registered for the URL and starts playing the file message with the
 * view's context. The lookup and the start both run under a lock on VoicePlayerRegistry's class.
 */
package app.chat.listeners

import android.view.View
import com.google.android.gms.internal.measurement.MessageChecks
import com.sendbird.uikit.internal.ui.messages.VoiceMessageView
import messaging.ChatFileMessage
import voice.VoicePlayerRegistry

class VoiceMessageClickListener(private val voiceView: VoiceMessageView, private val url: String?, private val fileMessage: ChatFileMessage) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentContext = voiceView.getContext()
        synchronized(VoicePlayerRegistry::class.java) { VoicePlayerRegistry.instance.getPlayer(url).play(currentContext, fileMessage, MessageChecks.b(fileMessage), voiceView.i, voiceView.p) }
    }

}
