// Stand-in for Material Components (TabLayout): a row of tabs that can follow a ViewPager and tells its listeners of the selected tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_AUTO = 2;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_START = 1 << 1;

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);
        void onTabUnselected(T tab);
        void onTabReselected(T tab);
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {}

    public static class Tab {
        public static final int INVALID_POSITION = -1;
        TabLayout parent;
        TabView view;
        private CharSequence text;
        private Drawable icon;
        private View customView;
        private Object tag;
        private CharSequence contentDesc;
        int position = INVALID_POSITION;

        public Object getTag() { return tag; }
        public Tab setTag(Object tag) { this.tag = tag; return this; }
        public View getCustomView() { return customView; }
        public Tab setCustomView(View view) { customView = view; update(); return this; }
        public Tab setCustomView(int resId) { return setCustomView(LayoutInflater.from(view.getContext()).inflate(resId, view, false)); }
        public Drawable getIcon() { return icon; }
        public Tab setIcon(Drawable icon) { this.icon = icon; update(); return this; }
        public Tab setIcon(int resId) { return setIcon(parent.getContext().getDrawable(resId)); }
        public int getPosition() { return position; }
        public CharSequence getText() { return text; }
        public Tab setText(CharSequence text) { this.text = text; update(); return this; }
        public Tab setText(int resId) { return setText(parent.getResources().getText(resId)); }
        public Tab setContentDescription(CharSequence contentDesc) { this.contentDesc = contentDesc; update(); return this; }
        public CharSequence getContentDescription() { return contentDesc; }
        public void select() { if (parent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout"); parent.selectTab(this); }
        public boolean isSelected() { return parent != null && parent.getSelectedTabPosition() == position && position != INVALID_POSITION; }
        void update() { if (view != null) view.update(); }
    }

    final class TabView extends LinearLayout {
        private final Tab tab;
        private final TextView textView;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            setOnClickListener(v -> tab.select());
            update();
        }

        void update() {
            removeAllViews();
            if (tab.customView != null) {
                if (tab.customView.getParent() instanceof ViewGroup) ((ViewGroup) tab.customView.getParent()).removeView(tab.customView);
                addView(tab.customView);
            } else {
                textView.setText(tab.text);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, tab.icon, null, null);
                if (tabTextColors != null) textView.setTextColor(tabTextColors);
                addView(textView);
            }
            setContentDescription(tab.contentDesc);
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<BaseOnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private int tabMode = MODE_FIXED;
    private int tabGravity = GRAVITY_FILL;
    private int indicatorColor;
    ColorStateList tabTextColors;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerObserver;
    private TabLayoutOnPageChangeListener pageChangeListener;
    private BaseOnTabSelectedListener pagerTabListener;

    public TabLayout(Context context) { this(context, null); }
    public TabLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(strip, 0, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) { addTab(tab, tabs.isEmpty()); }
    public void addTab(Tab tab, boolean setSelected) { addTab(tab, tabs.size(), setSelected); }
    public void addTab(Tab tab, int position) { addTab(tab, position, tabs.isEmpty()); }
    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        tabs.add(position, tab);
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).position = i;
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(tabMode == MODE_FIXED ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, tabMode == MODE_FIXED ? 1f : 0f));
        if (setSelected) tab.select();
    }

    public void removeTabAt(int position) {
        Tab removed = tabs.remove(position);
        strip.removeView(removed.view);
        removed.position = Tab.INVALID_POSITION;
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).position = i;
        if (removed == selected) selectTab(tabs.isEmpty() ? null : tabs.get(Math.max(0, position - 1)));
    }

    public void removeTab(Tab tab) { removeTabAt(tab.position); }

    public void removeAllTabs() {
        for (Tab t : tabs) t.position = Tab.INVALID_POSITION;
        tabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public int getTabCount() { return tabs.size(); }
    public Tab getTabAt(int index) { return index < 0 || index >= tabs.size() ? null : tabs.get(index); }
    public int getSelectedTabPosition() { return selected != null ? selected.position : -1; }

    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }
    public void addOnTabSelectedListener(OnTabSelectedListener listener) { addOnTabSelectedListener((BaseOnTabSelectedListener) listener); }
    public void removeOnTabSelectedListener(BaseOnTabSelectedListener listener) { listeners.remove(listener); }
    public void removeOnTabSelectedListener(OnTabSelectedListener listener) { listeners.remove(listener); }
    public void clearOnTabSelectedListeners() { listeners.clear(); }
    @Deprecated public void setOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        listeners.clear();
        if (pagerTabListener != null) listeners.add(pagerTabListener);
        if (listener != null) listeners.add(listener);
    }

    public void selectTab(Tab tab) { selectTab(tab, true); }

    @SuppressWarnings("unchecked")
    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = selected;
        if (current == tab) {
            if (current != null) for (BaseOnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(current);
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(tab != null && strip.getChildAt(i) == tab.view);
        selected = tab;
        if (current != null) for (BaseOnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabUnselected(current);
        if (tab != null) for (BaseOnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(tab);
    }

    /**
     * Only stores the mode, which is read when a tab is added (fixed gives width 0 and weight 1,
     * other modes wrap content); the library also re-lays out tabs already added.
     */
    public void setTabMode(int mode) { tabMode = mode; }
    public int getTabMode() { return tabMode; }
    /**
     * Stored but never read here, so gravity has no effect; the library applies it to the tab
     * layout.
     */
    public void setTabGravity(int gravity) { tabGravity = gravity; }
    public int getTabGravity() { return tabGravity; }
    /**
     * Stored only; this stub draws no selection indicator, unlike the library.
     */
    public void setSelectedTabIndicatorColor(int color) { indicatorColor = color; }
    /**
     * Empty body; the library changes the indicator height.
     */
    public void setSelectedTabIndicatorHeight(int height) {}
    /**
     * Empty body; the library draws the given drawable as the indicator.
     */
    public void setSelectedTabIndicator(Drawable drawable) {}
    public void setTabTextColors(ColorStateList textColor) { tabTextColors = textColor; for (Tab t : tabs) t.update(); }
    public void setTabTextColors(int normalColor, int selectedColor) {
        setTabTextColors(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor}));
    }
    public ColorStateList getTabTextColors() { return tabTextColors; }
    /**
     * Empty body; the library tints the tab icons with this list.
     */
    public void setTabIconTint(ColorStateList tint) {}
    /**
     * Empty body; the library uses this color for the tab ripple.
     */
    public void setTabRippleColor(ColorStateList color) {}

    public void setupWithViewPager(ViewPager viewPager) { setupWithViewPager(viewPager, true); }

    public void setupWithViewPager(final ViewPager pager, boolean autoRefresh) {
        if (viewPager != null) {
            if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
            if (pagerAdapter != null && pagerObserver != null) pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        if (pagerTabListener != null) { listeners.remove(pagerTabListener); pagerTabListener = null; }
        viewPager = pager;
        if (pager == null) { pagerAdapter = null; populateFromPagerAdapter(); return; }
        pageChangeListener = new TabLayoutOnPageChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new ViewPagerOnTabSelectedListener(pager);
        listeners.add(pagerTabListener);
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null && autoRefresh) {
            pagerObserver = new DataSetObserver() {
                @Override public void onChanged() { populateFromPagerAdapter(); }
            };
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> {
            if (viewPager == vp) {
                if (pagerAdapter != null && pagerObserver != null) pagerAdapter.unregisterDataSetObserver(pagerObserver);
                pagerAdapter = newAdapter;
                if (newAdapter != null && pagerObserver != null) newAdapter.registerDataSetObserver(pagerObserver);
                populateFromPagerAdapter();
            }
        });
        populateFromPagerAdapter();
    }

    void populateFromPagerAdapter() {
        removeAllTabs();
        if (pagerAdapter == null) return;
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        if (viewPager != null && count > 0) {
            int cur = viewPager.getCurrentItem();
            if (cur != getSelectedTabPosition() && cur < getTabCount()) selectTab(getTabAt(cur));
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> tabLayoutRef;
        private int scrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) { tabLayoutRef = new WeakReference<>(tabLayout); }

        @Override public void onPageScrollStateChanged(int state) { scrollState = state; }
        /**
         * Empty body, so the indicator and scroll position do not follow page swipes here, as they
         * do in the library.
         */
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;
        public ViewPagerOnTabSelectedListener(ViewPager viewPager) { this.viewPager = viewPager; }
        @Override public void onTabSelected(Tab tab) { viewPager.setCurrentItem(tab.getPosition()); }
        @Override public void onTabUnselected(Tab tab) {}
        @Override public void onTabReselected(Tab tab) {}
    }
}
