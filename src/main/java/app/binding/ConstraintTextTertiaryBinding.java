/*
 * Holds one ConstraintLayout root and one TextView, both final and set by the constructor. getRoot
 * exposes the root to any code that takes a ViewBinding.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintTextTertiaryBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView textView;

    public ConstraintTextTertiaryBinding(ConstraintLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
