// Stand-in for androidx.core:core (SoftwareKeyboardControllerCompat): shows and hides the IME for a view.
package androidx.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftwareKeyboardControllerCompat {
    private final View view;

    public SoftwareKeyboardControllerCompat(View view) { this.view = view; }

    public void show() {
        View target = view.isInEditMode() || view.onCheckIsTextEditor() ? view : view.findFocus();
        if (target == null) target = view;
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(target, 0);
    }

    public void hide() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
