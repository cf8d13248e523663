// Stand-in for FloatingActionButton (com.github.clans.fab FloatingActionMenu): a menu button that shows or hides the buttons it holds.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {
    public interface OnMenuToggleListener { void onMenuToggle(boolean opened); }

    private final FloatingActionButton menuButton;
    private boolean opened;
    private boolean closedOnTouchOutside;
    private OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context) { this(context, null); }
    public FloatingActionMenu(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v -> toggle(true));
        super.addView(menuButton, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // buttons go above the menu button and are hidden while the menu is closed
        int at = indexOfChild(menuButton);
        super.addView(child, index < 0 || index > at ? at : index, params);
        if (child != menuButton) child.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    private void setButtonsVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != menuButton) c.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isOpened() { return opened; }

    /**
     * Animate is ignored in this stub, so buttons appear or vanish at once, where the library
     * animates them.
     */
    public void open(boolean animate) {
        if (opened) return;
        opened = true;
        setButtonsVisible(true);
        if (toggleListener != null) toggleListener.onMenuToggle(true);
    }

    public void close(boolean animate) {
        if (!opened) return;
        opened = false;
        setButtonsVisible(false);
        if (toggleListener != null) toggleListener.onMenuToggle(false);
    }

    public void toggle(boolean animate) { if (opened) close(animate); else open(animate); }

    /**
     * The flag is only stored in this stub, while the library closes an open menu when the user
     * touches outside it.
     */
    public void setClosedOnTouchOutside(boolean close) { closedOnTouchOutside = close; }
    public void setOnMenuToggleListener(OnMenuToggleListener listener) { toggleListener = listener; }
    public void setMenuButtonColorNormal(int color) { menuButton.setColorNormal(color); }
    public void setMenuButtonColorPressed(int color) { menuButton.setColorPressed(color); }
    public void setMenuButtonColorRipple(int color) { menuButton.setColorRipple(color); }
    public int getMenuButtonColorNormal() { return menuButton.getColorNormal(); }
    /**
     * This is an empty body in this stub, unlike the library, where it turns the menu icon's
     * rotation on opening on or off.
     */
    public void setIconAnimated(boolean animated) {}
    public void showMenu(boolean animate) { setVisibility(View.VISIBLE); }
    public void hideMenu(boolean animate) { close(animate); setVisibility(View.INVISIBLE); }
    public void showMenuButton(boolean animate) { menuButton.setVisibility(View.VISIBLE); }
    public void hideMenuButton(boolean animate) { menuButton.setVisibility(View.INVISIBLE); }
    public void setMenuButtonLabelText(String text) { menuButton.setLabelText(text); }
    public void addMenuButton(FloatingActionButton fab) { addView(fab); }
    public void removeMenuButton(FloatingActionButton fab) { removeView(fab); }
}
