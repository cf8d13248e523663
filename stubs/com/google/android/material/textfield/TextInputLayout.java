// Stand-in for Material Components (TextInputLayout): a LinearLayout around an EditText with hint, error and end-icon settings.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    public static final int END_ICON_CUSTOM = -1;
    public static final int END_ICON_NONE = 0;
    public static final int END_ICON_PASSWORD_TOGGLE = 1;
    public static final int END_ICON_CLEAR_TEXT = 2;
    public static final int END_ICON_DROPDOWN_MENU = 3;

    public interface LengthCounter {
        int countLength(Editable text);
    }

    private EditText editText;
    private CharSequence hint;
    private TextView errorView;
    private boolean errorEnabled;
    private int endIconMode = END_ICON_NONE;
    private ColorStateList endIconTint;
    private ColorStateList boxStrokeColor;
    private boolean hintEnabled = true;

    public TextInputLayout(Context context) { this(context, null); }
    public TextInputLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            if (hint == null) hint = editText.getHint();
            else editText.setHint(hint);
        }
    }

    public EditText getEditText() { return editText; }
    public void setHint(CharSequence hint) { this.hint = hint; if (editText != null && hintEnabled) editText.setHint(hint); }
    public void setHint(int resId) { setHint(getContext().getText(resId)); }
    public CharSequence getHint() { return hint; }
    public void setHintEnabled(boolean enabled) { hintEnabled = enabled; }

    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
        if (!enabled && errorView != null) errorView.setVisibility(View.GONE);
    }
    public boolean isErrorEnabled() { return errorEnabled; }

    public void setError(CharSequence error) {
        if (error == null || error.length() == 0) {
            if (errorView != null) { errorView.setText(null); errorView.setVisibility(View.GONE); }
            return;
        }
        if (!errorEnabled) setErrorEnabled(true);
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(0xFFB00020);
            super.addView(errorView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }
    public CharSequence getError() { return errorView != null && errorView.getVisibility() == View.VISIBLE ? errorView.getText() : null; }

    /**
     * Only stores the mode; no end icon is shown or acted on, unlike the library.
     */
    public void setEndIconMode(int mode) { endIconMode = mode; }
    public int getEndIconMode() { return endIconMode; }
    public void setEndIconTintList(ColorStateList tint) { endIconTint = tint; }
    public void setPasswordVisibilityToggleEnabled(boolean enabled) { endIconMode = enabled ? END_ICON_PASSWORD_TOGGLE : END_ICON_NONE; }
    /**
     * Stored only; this stub draws no box outline.
     */
    public void setBoxStrokeColor(int color) { boxStrokeColor = ColorStateList.valueOf(color); }
    public void setBoxStrokeColorStateList(ColorStateList colors) { boxStrokeColor = colors; }
    /**
     * Empty body; the library uses this list for the hint text color.
     */
    public void setDefaultHintTextColor(ColorStateList colors) {}
    /**
     * Empty body; the library uses this list for the hint text color.
     */
    public void setHintTextColor(ColorStateList colors) {}
}
