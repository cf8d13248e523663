/*
 * Wraps a ConstraintLayout root and a single TextView in final fields assigned by the constructor.
 * getRoot returns the root for code that works with ViewBinding.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintTextSecondaryBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView textView;

    public ConstraintTextSecondaryBinding(ConstraintLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
