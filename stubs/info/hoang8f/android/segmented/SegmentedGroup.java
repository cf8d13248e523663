// Stand-in for android-segmented (SegmentedGroup): a RadioGroup whose buttons share a tint colour.
package info.hoang8f.android.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {
    private int tintColor = 0xFF33B5E5;
    private int checkedTextColor = 0xFFFFFFFF;

    public SegmentedGroup(Context context) { super(context); }
    public SegmentedGroup(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTintColor(int tintColor) { this.tintColor = tintColor; updateBackground(); }
    public void setTintColor(int tintColor, int checkedTextColor) { this.checkedTextColor = checkedTextColor; setTintColor(tintColor); }
    /**
     * Empty in this stub, while the library uses these to colour the unchecked segments and their
     * text.
     */
    public void setUnCheckedTintColor(int color, int textColor) {}

    public void updateBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton b = (RadioButton) child;
                b.setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{tintColor, 0x00000000}));
                b.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedTextColor, tintColor}));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }
}
