package app.ui.input

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class InputTextWatcher(val inputView: ChannelAnchorDialog) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {
    val isEmpty = editable?.trim().isNullOrEmpty()
    // && binds tighter than ||, so showSendButtonAlways shows the send button even when the text
    // is empty or the view is in edit mode.
    if (!isEmpty && ChannelAnchorDialog.ChannelAnchorAction.EDIT != inputView.inputMode || inputView.showSendButtonAlways) {
      // input has text outside edit mode, or the send button is always shown
      inputView.sendButtonVisibility = View.VISIBLE
      if (inputView.useVoiceButton) {
        // hide voice record button
        inputView.voiceRecorderButtonVisibility = View.GONE
      }
    } else {
      // hide send button
      inputView.sendButtonVisibility = View.GONE
      // In edit mode the voice button is left as it was; only the send button is hidden.
      if (inputView.useVoiceButton && ChannelAnchorDialog.ChannelAnchorAction.EDIT != inputView.inputMode) {
        inputView.voiceRecorderButtonVisibility = View.VISIBLE
      }
    }
  }

  /**
   * Runs the same visibility rule on the text before the change. afterTextChanged then sets the
   * final state from the new text.
   */
  override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    val isEmpty = charSequence?.trim().isNullOrEmpty()
    if (!isEmpty && ChannelAnchorDialog.ChannelAnchorAction.EDIT != inputView.inputMode || inputView.showSendButtonAlways) {
      // input has text outside edit mode, or the send button is always shown
      inputView.sendButtonVisibility = View.VISIBLE
      if (inputView.useVoiceButton) {
        // hide voice record button
        inputView.voiceRecorderButtonVisibility = View.GONE
      }
    } else {
      // hide send button
      inputView.sendButtonVisibility = View.GONE
      if (inputView.useVoiceButton && ChannelAnchorDialog.ChannelAnchorAction.EDIT != inputView.inputMode) {
        inputView.voiceRecorderButtonVisibility = View.VISIBLE
      }
    }
  }

  override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    // Edit mode reports only to onEditModeTextChangedListener, other modes only to
    // onInputTextChangedListener. Null text is passed on as "".
    if (ChannelAnchorDialog.ChannelAnchorAction.EDIT == inputView.inputMode) {
      inputView.onEditModeTextChangedListener?.onTextChanged(charSequence ?: "", start, before, count)
    } else {
      inputView.onInputTextChangedListener?.onTextChanged(charSequence ?: "", start, before, count)
    }
  }
}
