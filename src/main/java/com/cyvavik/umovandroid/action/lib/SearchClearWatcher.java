/*
 * Shows or hides a clear button as the text of the watched field changes; showSearchComponents
 * attaches one to the list dialog's search field. Only afterTextChanged acts; the other two
 * callbacks do nothing.
 */
package com.cyvavik.umovandroid.action.lib;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

public final class SearchClearWatcher implements TextWatcher {
    /**
     * Set once in the constructor; the same button for the watcher's whole life.
     */
    public final ImageButton button;

    public SearchClearWatcher(ImageButton clearButton) {
        this.button = clearButton;
    }

    public final void afterTextChanged(Editable editText) {
        // The clear button is only shown while there is text to clear
        int visible = TextUtils.isEmpty(editText.toString()) ? View.GONE : View.VISIBLE;

        button.setVisibility(visible);
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
