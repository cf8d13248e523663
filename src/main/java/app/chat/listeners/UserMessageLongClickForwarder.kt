package app.chat.listeners

import android.view.View
import com.sendbird.uikit.internal.ui.messages.OpenChannelUserMessageView

/**
 * Forwards long clicks to a view of the message view's binding.
 */
class UserMessageLongClickForwarder(
    val messageView: OpenChannelUserMessageView
) : View.OnLongClickListener {
    /**
     * Whether the long click is consumed is decided by the view it is forwarded to.
     */
    override fun onLongClick(v: View): Boolean {
        return messageView.binding.i.performLongClick()
    }
}
