/*
 * Keeps a ConstraintLayout root, a ChipGroup and two TextViews, primary and secondary, in final
 * fields that the constructor sets once, so callers reach each view directly without further
 * lookups.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupBinding implements t3.a_2 {
    public final ConstraintLayout rootView;
    public final ChipGroup chipGroup;
    public final TextView primaryText;
    public final TextView secondaryText;

    public ChipGroupBinding(ConstraintLayout rootView, ChipGroup chipGroup, TextView primaryText, TextView secondaryText) {
        this.rootView = rootView;
        this.chipGroup = chipGroup;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
