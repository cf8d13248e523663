// Stand-in for Material Components (AppBarLayout): a vertical LinearLayout holding the toolbar; expanding and collapsing are recorded and told to listeners.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface BaseOnOffsetChangedListener<T extends AppBarLayout> { void onOffsetChanged(T appBarLayout, int verticalOffset); }
    public interface OnOffsetChangedListener extends BaseOnOffsetChangedListener<AppBarLayout> {}

    private boolean expanded = true;
    private final List<BaseOnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) { this(context, null); }
    public AppBarLayout(Context context, AttributeSet attrs) { super(context, attrs); setOrientation(VERTICAL); }

    public void setExpanded(boolean expanded) { setExpanded(expanded, true); }

    @SuppressWarnings("unchecked")
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        int offset = expanded ? 0 : -getTotalScrollRange();
        for (BaseOnOffsetChangedListener l : new ArrayList<>(listeners)) l.onOffsetChanged(this, offset);
    }

    public boolean isExpanded() { return expanded; }
    /**
     * Uses the whole layout height, whereas the real AppBarLayout adds up the heights of children
     * whose scroll flags let them scroll.
     */
    public int getTotalScrollRange() { return getHeight(); }
    public void addOnOffsetChangedListener(BaseOnOffsetChangedListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) { addOnOffsetChangedListener((BaseOnOffsetChangedListener) listener); }
    public void removeOnOffsetChangedListener(BaseOnOffsetChangedListener listener) { listeners.remove(listener); }
    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) { listeners.remove(listener); }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_NO_SCROLL = 0;
        public static final int SCROLL_FLAG_SCROLL = 1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 1 << 1;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 1 << 2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 1 << 3;
        public static final int SCROLL_FLAG_SNAP = 1 << 4;
        private int scrollFlags = SCROLL_FLAG_SCROLL;
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(android.view.ViewGroup.LayoutParams p) { super(p); }
        public void setScrollFlags(int flags) { scrollFlags = flags; }
        public int getScrollFlags() { return scrollFlags; }
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); }
    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) { return new LayoutParams(p); }
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
}
