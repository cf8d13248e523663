package app.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.binding.MessageInputBinding;
import app.ui.callback.ChannelSelectionListener;

/**
 * The input bar of the chat screen: the text field, the send button and, when used, the voice
 * recorder button. The send button shows while there is text to send (or always, when
 * showSendButtonAlways is set); the voice button shows in its place when there is none. In edit
 * mode the text goes to onEditModeTextChangedListener, otherwise to onInputTextChangedListener.
 */
public class ChannelAnchorDialog extends FrameLayout {

    /** The modes of the input: a new message, editing a sent one, or replying to one. */
    public enum ChannelAnchorAction {
        DEFAULT,
        EDIT,
        QUOTE_REPLY
    }

    /** Told about each change of the input's text. */
    public interface TextChangedListener {
        void onTextChanged(CharSequence text, int start, int before, int count);
    }

    public final MessageInputBinding binding;
    public ChannelAnchorAction inputMode = ChannelAnchorAction.DEFAULT;
    public boolean showSendButtonAlways;
    public boolean useVoiceButton;
    public TextChangedListener onInputTextChangedListener;
    public TextChangedListener onEditModeTextChangedListener;
    public ChannelSelectionListener inputModeChangedListener;

    public ChannelAnchorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = MessageInputBinding.inflate(LayoutInflater.from(context), this);
        binding.ibtnSend.setVisibility(View.GONE);
        binding.ibtnVoiceRecorder.setVisibility(View.GONE);
        binding.etInputText.addTextChangedListener(new InputTextWatcher(this));
    }

    public EditText getInputEditText() {
        return binding.etInputText;
    }

    public int getSendButtonVisibility() {
        return binding.ibtnSend.getVisibility();
    }

    public void setSendButtonVisibility(int visibility) {
        binding.ibtnSend.setVisibility(visibility);
    }

    public int getVoiceRecorderButtonVisibility() {
        return binding.ibtnVoiceRecorder.getVisibility();
    }

    public void setVoiceRecorderButtonVisibility(int visibility) {
        binding.ibtnVoiceRecorder.setVisibility(visibility);
    }

    public void setOnSendClickListener(View.OnClickListener listener) {
        binding.ibtnSend.setOnClickListener(listener);
    }

    /**
     * Switches the mode; the edit buttons show only in edit mode and the reply panel only when
     * replying. The listener hears of a real change only.
     */
    public void setInputMode(ChannelAnchorAction mode) {
        ChannelAnchorAction before = inputMode;
        inputMode = mode;
        binding.editPanel.setVisibility(mode == ChannelAnchorAction.EDIT ? View.VISIBLE : View.GONE);
        binding.btnSave.setVisibility(mode == ChannelAnchorAction.EDIT ? View.VISIBLE : View.GONE);
        binding.btnCancel.setVisibility(mode == ChannelAnchorAction.EDIT ? View.VISIBLE : View.GONE);
        binding.quoteReplyPanel.setVisibility(mode == ChannelAnchorAction.QUOTE_REPLY ? View.VISIBLE : View.GONE);
        if (before != mode && inputModeChangedListener != null) {
            inputModeChangedListener.onInputModeChanged(before, mode);
        }
    }
}
