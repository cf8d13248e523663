/*
 * Long-click relay to a user message's content panel; the panel's performLongClick result is
 * returned.
 */
package app.chat.listeners

import android.view.View
import com.sendbird.uikit.internal.ui.messages.MyUserMessageView

class UserMessageLongPressListener(private val view: MyUserMessageView) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean = this.view.binding.contentPanel.performLongClick()

}
