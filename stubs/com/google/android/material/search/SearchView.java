// Stand-in for Material Components (SearchView): a FrameLayout holding an EditText for the query.
package com.google.android.material.search;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SearchView extends FrameLayout {
    private final EditText editText;

    public SearchView(Context context) { this(context, null); }
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText);
    }

    public EditText getEditText() { return editText; }
    public Editable getText() { return editText.getText(); }
    public void setText(CharSequence text) { editText.setText(text); }
    public void clearText() { editText.setText(""); }
    public void setHint(CharSequence hint) { editText.setHint(hint); }
    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(GONE); }
    public boolean isShowing() { return getVisibility() == VISIBLE; }
}
