/*
 * Builds and shows the app's dialogs. Each method wraps its content in a DialogView themed through
 * ThemeContextWrapper and places it in an AlertDialog. Any listener that needs the dialog is wired
 * only after create(), and the window is sized only after show(). Bottom-anchored dialogs span the
 * full width at wrap-content height, while centred ones use the 280 width dimension. Dim flags
 * switch to overlay styles. Four methods return the dialog; showInputDialog and showSelectDialog
 * return nothing.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog

import setup.ChatConstants
import app.session.SessionManager
import app.ui.callback.ChannelItemListener
import app.ui.callback.InputCallback
import app.ui.model.ActionItem
import app.ui.profile.ProfileClickListener
import app.ui.profile.ProfileHost
import app.view.ThemeContextWrapper
import app.widget.DialogView
import com.cyvavik.gorgulho.R
import member.User

object DialogHelper {
    @JvmStatic
    fun showBottomSheetDialog(context: Context, view: FrameLayout): AlertDialog {
        // Read so that the shared chat configuration is initialized before the dialog is themed.
        val handler = ChatConstants.initHandler
        val dialogView = DialogView(ThemeContextWrapper(context, R.style.Widget_Sendbird_DialogView))
        dialogView.setContentView(view)
        dialogView.binding.contentPanel.setBackgroundResource(dialogView.backgroundResId)
        val builder = AlertDialog.Builder(context, R.style.Sendbird_Dialog_Bottom)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.show()
        // Window attributes are applied after show(). Here 80 is Gravity.BOTTOM and -1/-2 are
        // MATCH_PARENT width and WRAP_CONTENT height, which gives a full-width sheet at the bottom
        // of the screen.
        if (dialog.window != null) {
            dialog.window?.setGravity(80)
            dialog.window?.setLayout(-1, -2)
        }
        return dialog
    }

    @JvmStatic
    fun showInputDialog(
        context: Context,
        title: String,
        config: InputFieldConfig,
        inputCallback: InputCallback,
        positiveText: String,
        negativeText: String
    ) {
        val handler = ChatConstants.initHandler
        val dialogView = DialogView(ThemeContextWrapper(context, R.style.Widget_Sendbird_DialogView))
        dialogView.setTitle(title)
        val input = dialogView.binding.inputField
        // 0 is View.VISIBLE, which reveals the DialogView's input field.
        input.visibility = 0
        var text = config.hint
        // Hint and prefilled text are applied only when present and non-empty; otherwise the field
        // keeps its defaults.
        if (text != null && text.isNotEmpty()) {
            input.setHint(text)
        }
        val activity = config.text
        if (activity != null && activity.isNotEmpty()) {
            input.setText(activity)
        }
        input.setSingleLine(config.singleLine)
        val text2 = input.text
        // The soft keyboard is requested for the field before the dialog is built and shown.
        DialogUtils.showSoftInput(input)
        dialogView.inputCallback = inputCallback
        val builder = AlertDialog.Builder(context, R.style.Sendbird_Dialog)
        builder.setView(dialogView)
        val create: Dialog = builder.create()
        // Both button listeners are handed the created dialog, which is why they are attached
        // after create().
        dialogView.setPositiveButton(positiveText, 0, com.google.android.material.search.i_2(5, create))
        dialogView.setNegativeButton(negativeText, 0, DismissListener(8, create))
        create.show()
        if (create.window != null) {
            // Centred dialogs get a fixed width from the 280 dimension, whose float pixel value is
            // truncated by toInt(), with wrap-content height.
            val width = context.resources.getDimension(R.dimen.sb_dialog_width_280).toInt()
            create.window?.setLayout(width, -2)
        }
    }

    @JvmStatic
    fun showListDialog(
        context: Context,
        items: Array<ActionItem>,
        listener: ChannelItemListener,
        isUsingDim: Boolean
    ): AlertDialog {
        // With dim on, the overlay style is used and the chat configuration is not read. Otherwise
        // the configuration is read before the plain style is chosen.
        var theme = if (isUsingDim) R.style.Widget_Sendbird_Overlay_DialogView else {
            val handler = ChatConstants.initHandler
            R.style.Widget_Sendbird_DialogView
        }
        val dialogView = DialogView(ThemeContextWrapper(context, theme))
        dialogView.binding.contentPanel.setBackgroundResource(dialogView.backgroundResId)
        val builder = AlertDialog.Builder(context, R.style.Sendbird_Dialog_Bottom)
        builder.setView(dialogView)
        val dialog = builder.create()
        // The selection listener holds the dialog, the caller's listener and the items, so it has
        // to be built after create().
        val stringArrayListDialog = ListSelectListener(dialog, listener, items)
        // Passes true here, whereas showSelectDialog passes false for the same parameter.
        dialogView.setItems(stringArrayListDialog, true, items)
        dialog.show()
        if (dialog.window != null) {
            dialog.window?.setGravity(80)
            dialog.window?.setLayout(-1, -2)
        }
        return dialog
    }

    @JvmStatic
    fun showSelectDialog(
        context: Context,
        title: String,
        items: Array<ActionItem>,
        listener: ChannelItemListener
    ) {
        val handler = ChatConstants.initHandler
        val dialogView = DialogView(ThemeContextWrapper(context, R.style.Widget_Sendbird_DialogView))
        dialogView.setTitle(title)
        val builder = AlertDialog.Builder(context, R.style.Sendbird_Dialog)
        builder.setView(dialogView)
        val dialog: Dialog = builder.create()
        val selectDialogListener = SelectDialogListener(dialog, listener, items)
        dialogView.setItems(selectDialogListener, false, items)
        dialog.show()
        if (dialog.window != null) {
            val width = context.resources.getDimension(R.dimen.sb_dialog_width_280).toInt()
            dialog.window?.setLayout(width, -2)
        }
    }

    @JvmStatic
    fun showUserProfileDialog(
        context: Context,
        user: User,
        useChannelCreateButton: Boolean,
        isUsingDim: Boolean
    ): AlertDialog {
        // The profile and dialog themes are each chosen by isUsingDim, and the chat configuration
        // is read only on the non-dim branches.
        val theme = if (isUsingDim) R.style.Widget_Sendbird_Overlay_UserProfile else {
            val handler = ChatConstants.initHandler
            R.style.Widget_Sendbird_UserProfile
        }
        val profileHost = ProfileHost(ThemeContextWrapper(context, theme))
        val binding = profileHost.binding
        val coverView = binding.profileView
        val url = user.profileUrl
        coverView.c(coverView.b(1)[0] as ImageView, url)
        binding.nicknameView.setText(user.info.nickname)
        binding.userIdView.setText(user.info.userId)
        val userId = user.info.userId
        val currentUser = SessionManager.getCurrentUser()
        // The create-channel button shows only when requested and the profile belongs to someone
        // else. With current user "a", profile "a" hides it and profile "b" shows it. With no
        // signed-in user, the null id differs from any non-null userId, so the button shows.
        profileHost.setUseChannelCreateButton(useChannelCreateButton && (if (currentUser != null) currentUser.info.userId else null) != userId)
        binding.root.setOnClickListener(ProfileClickListener(0, profileHost, user))
        profileHost.setUseChannelCreateButton(useChannelCreateButton && (if (currentUser != null) currentUser.info.userId else null) != userId)
        val dialogTheme = if (isUsingDim) R.style.Widget_Sendbird_Overlay_DialogView else {
            val handler = ChatConstants.initHandler
            R.style.Widget_Sendbird_DialogView
        }
        val dialogView = DialogView(ThemeContextWrapper(context, dialogTheme))
        dialogView.setContentView(profileHost)
        dialogView.binding.contentPanel.setBackgroundResource(dialogView.backgroundResId)
        val builder = AlertDialog.Builder(context, R.style.Sendbird_Dialog_Bottom)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Item clicks receive the dialog, context and user, so this listener is attached only
        // after create().
        profileHost.setOnItemClickListener(ProfileItemClickListener(dialog, context, user))
        // The dialog is shown before sizing; bottom gravity and full width match
        // showBottomSheetDialog.
        dialog.show()
        if (dialog.window != null) {
            dialog.window?.setGravity(80)
            dialog.window?.setLayout(-1, -2)
        }
        return dialog
    }

    @JvmStatic
    fun showAlertDialog(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        listener: View.OnClickListener,
        negativeText: String,
        listener2: View.OnClickListener?,
        isUsingDim: Boolean
    ): AlertDialog {
        val handler = ChatConstants.initHandler
        // Unlike the list and profile dialogs, this method reads the chat configuration regardless
        // of isUsingDim.
        val theme = if (isUsingDim) R.style.Widget_Sendbird_Overlay_DialogView else R.style.Widget_Sendbird_DialogView
        val dialogView = DialogView(ThemeContextWrapper(context, theme))
        dialogView.setTitle(title)
        dialogView.setMessage(message)
        val builder = AlertDialog.Builder(context, R.style.Sendbird_Dialog)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Each button listener wraps the created dialog together with the caller's listener, and
        // the negative one takes listener2 even when it is null.
        val dialogButtonListener = DialogButtonListener(3, dialog, listener)
        // The buttons take alert and cancel text colours, where showInputDialog passes 0.
        dialogView.setPositiveButton(positiveText, R.color.sb_button_uncontained_text_color_alert_light, dialogButtonListener)
        val dialogCancelListener = DialogCancelListener(3, dialog, listener2)
        dialogView.setNegativeButton(negativeText, R.color.sb_button_uncontained_text_color_cancel_light, dialogCancelListener)
        dialog.show()
        if (dialog.window != null) {
            val width = context.resources.getDimension(R.dimen.sb_dialog_width_280).toInt()
            dialog.window?.setLayout(width, -2)
        }
        return dialog
    }
}
