package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a ConstraintLayout root and one TextView, stored as passed without checks.
 */
public final class ConstraintTextSecondaryBinding implements t3.a_2 {
    public final ConstraintLayout rootView;
    public final TextView textView;

    public ConstraintTextSecondaryBinding(ConstraintLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }
}
