/*
 * Click listener switched by kind. Kind 0 replays the click on a user message's content panel; any
 * other kind opens the image option dialog of a ChannelImageFragment.
 */
package app.chat.listeners

import android.view.View
import com.sendbird.uikit.internal.ui.messages.MyUserMessageView
import com.cyvavik.gorgulho.R
import dialogs.DialogItem
import fragments.ChannelImageFragment
import app.ui.dialog.DialogHelper
import utils.KeyboardHelper

class UserMessageClickDispatcher(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as MyUserMessageView).binding.contentPanel.performClick()
            else -> {
                val fragment = target as ChannelImageFragment
                // A detached fragment has no context, so the click is ignored.
                if (fragment.context == null) return
                val removeItem = DialogItem(R.string.text_remove_photo, null)
                val cameraItem = DialogItem(R.string.sb_text_channel_settings_change_channel_image_camera)
                val galleryItem = DialogItem(R.string.sb_text_channel_settings_change_channel_image_gallery)
                // Remove is offered only when a media file exists: with no file the list is
                // camera, gallery, and with a file it is remove, camera, gallery.
                val items = if (fragment.mediaFile == null) arrayOf(cameraItem, galleryItem) else arrayOf(removeItem, cameraItem, galleryItem)
                fragment.view?.let { KeyboardHelper.hide(it) }
                // Selections go to ActionCallbackHandler kind 4, which matches these item keys.
                DialogHelper.showListDialog(fragment.requireContext(), items, ActionCallbackHandler(4, fragment), false)
            }
        }
    }
}
