/*
 * Stores a ConstraintLayout root and one TextView as final fields set once by the constructor.
 * getRoot returns that root for generic ViewBinding callers.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintTextBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView textView;

    public ConstraintTextBinding(ConstraintLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
