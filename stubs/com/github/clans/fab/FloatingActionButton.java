// Stand-in for FloatingActionButton (com.github.clans.fab): an ImageButton with the library's colour and label settings.
package com.github.clans.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int colorNormal, colorPressed, colorDisabled, colorRipple;
    private String labelText;
    private int buttonSize = SIZE_NORMAL;
    private boolean showShadow = true;

    public FloatingActionButton(Context context) { super(context); }
    public FloatingActionButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private void applyColors() {
        setBackgroundTintList(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{colorDisabled, colorPressed, colorNormal}));
    }

    public void setColorNormal(int color) { colorNormal = color; applyColors(); }
    public int getColorNormal() { return colorNormal; }
    public void setColorNormalResId(int resId) { setColorNormal(getResources().getColor(resId, getContext().getTheme())); }
    public void setColorPressed(int color) { colorPressed = color; applyColors(); }
    public int getColorPressed() { return colorPressed; }
    public void setColorPressedResId(int resId) { setColorPressed(getResources().getColor(resId, getContext().getTheme())); }
    public void setColorDisabled(int color) { colorDisabled = color; applyColors(); }
    /**
     * Ripple colour, button size and shadow are only stored in this stub, while the library
     * redraws the button with them.
     */
    public void setColorRipple(int color) { colorRipple = color; }
    public int getColorRipple() { return colorRipple; }
    public void setLabelText(String text) { labelText = text; }
    public String getLabelText() { return labelText; }
    public void setButtonSize(int size) { buttonSize = size; }
    public int getButtonSize() { return buttonSize; }
    public void setShowShadow(boolean show) { showShadow = show; }
    public boolean hasShadow() { return showShadow; }
    /**
     * The animate flag is ignored here, unlike the library, which plays a show or hide animation
     * when it is true.
     */
    public void show(boolean animate) { setVisibility(View.VISIBLE); }
    public void hide(boolean animate) { setVisibility(View.INVISIBLE); }
    public boolean isHidden() { return getVisibility() == View.INVISIBLE; }
}
