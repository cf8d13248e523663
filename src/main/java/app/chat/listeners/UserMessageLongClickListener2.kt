/*
 * Forwards a long click to messageView's binding.i and returns whether that view consumed it.
 */
package app.chat.listeners

import android.view.View
import com.sendbird.uikit.internal.ui.messages.OpenChannelUserMessageView

class UserMessageLongClickListener2(val messageView: OpenChannelUserMessageView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return messageView.binding.i.performLongClick()
    }
}
