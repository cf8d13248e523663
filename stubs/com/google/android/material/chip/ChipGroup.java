// Stand-in for Material Components (ChipGroup): a horizontal LinearLayout of chips.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChipGroup extends LinearLayout {
    private boolean singleSelection;
    private boolean singleLine;
    public ChipGroup(Context context) { super(context); }
    public ChipGroup(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setSingleSelection(boolean singleSelection) { this.singleSelection = singleSelection; }
    public boolean isSingleSelection() { return singleSelection; }
    public void setSingleLine(boolean singleLine) { this.singleLine = singleLine; }
    public boolean isSingleLine() { return singleLine; }
    public void setChipSpacingHorizontal(int spacing) {}
}
