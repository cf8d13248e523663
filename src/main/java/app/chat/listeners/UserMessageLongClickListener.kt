/*
 * Replays any long click as a long click on the user message's content panel and returns its
 * handled result.
 */
package app.chat.listeners

import android.view.View
import com.sendbird.uikit.internal.ui.messages.MyUserMessageView

class UserMessageLongClickListener(private val view: MyUserMessageView) : View.OnLongClickListener {
    override fun onLongClick(view: View) : Boolean {
        return this.view.binding.contentPanel.performLongClick()
    }

}
