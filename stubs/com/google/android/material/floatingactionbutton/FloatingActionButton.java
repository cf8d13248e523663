// Stand-in for Material Components (FloatingActionButton): an ImageButton that can be shown and hidden.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public static final int SIZE_AUTO = -1;
    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    public abstract static class OnVisibilityChangedListener {
        public void onShown(FloatingActionButton fab) {}
        public void onHidden(FloatingActionButton fab) {}
    }

    private int size = SIZE_AUTO;
    private ColorStateList rippleColor;

    public FloatingActionButton(Context context) { super(context); }
    public FloatingActionButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void show() { show(null); }
    /**
     * Shows at once and calls the listener straight away, while the real button animates first and
     * calls it when the animation ends.
     */
    public void show(OnVisibilityChangedListener listener) { setVisibility(View.VISIBLE); if (listener != null) listener.onShown(this); }
    public void hide() { hide(null); }
    public void hide(OnVisibilityChangedListener listener) { setVisibility(View.GONE); if (listener != null) listener.onHidden(this); }
    public boolean isOrWillBeShown() { return getVisibility() == View.VISIBLE; }
    public boolean isOrWillBeHidden() { return getVisibility() != View.VISIBLE; }
    /**
     * Size and ripple colour are only stored and change nothing drawn, unlike the real button.
     */
    public void setSize(int size) { this.size = size; }
    public int getSize() { return size; }
    public void setRippleColor(int color) { rippleColor = ColorStateList.valueOf(color); }
    public void setRippleColor(ColorStateList color) { rippleColor = color; }
    public void setSupportBackgroundTintList(ColorStateList tint) { setBackgroundTintList(tint); }
    public void setSupportImageTintList(ColorStateList tint) { setImageTintList(tint); }
    public void setCompatElevation(float elevation) { setElevation(elevation); }
}
