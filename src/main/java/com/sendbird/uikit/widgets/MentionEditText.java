package com.sendbird.uikit.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the chat input, where a message is typed.
 */
public class MentionEditText extends EditText {
    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
