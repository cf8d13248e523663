// Stand-in for androidx.viewpager (ViewPager): a FrameLayout that shows the adapter's current page and tells its listeners of page changes.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void onPageSelected(int position) {}
        @Override public void onPageScrollStateChanged(int state) {}
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    private PagerAdapter adapter;
    private int current = -1;
    private Object currentObject;
    private int offscreenPageLimit = 1;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> adapterListeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { dataSetChanged(); }
    };

    public ViewPager(Context context) { super(context); }
    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(PagerAdapter newAdapter) {
        PagerAdapter old = adapter;
        if (old != null) {
            old.unregisterDataSetObserver(observer);
            dropCurrent();
        }
        adapter = newAdapter;
        current = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            if (adapter.getCount() > 0) show(0);
        }
        for (OnAdapterChangeListener l : new ArrayList<>(adapterListeners)) l.onAdapterChanged(this, old, newAdapter);
    }

    public PagerAdapter getAdapter() { return adapter; }

    private void dropCurrent() {
        if (currentObject != null && adapter != null) {
            adapter.startUpdate(this);
            adapter.destroyItem(this, current, currentObject);
            adapter.finishUpdate(this);
        }
        currentObject = null;
    }

    private void show(int position) {
        dropCurrent();
        current = position;
        adapter.startUpdate(this);
        currentObject = adapter.instantiateItem(this, position);
        adapter.setPrimaryItem(this, position, currentObject);
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, currentObject) ? View.VISIBLE : View.GONE);
        }
    }

    void dataSetChanged() {
        if (adapter == null) return;
        int count = adapter.getCount();
        if (count == 0) { dropCurrent(); current = -1; return; }
        int pos = Math.min(Math.max(current, 0), count - 1);
        if (currentObject == null || adapter.getItemPosition(currentObject) == PagerAdapter.POSITION_NONE || pos != current) show(pos);
    }

    public void setCurrentItem(int item) { setCurrentItem(item, true); }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.min(Math.max(item, 0), adapter.getCount() - 1);
        if (item == current && currentObject != null) return;
        show(item);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrolled(item, 0f, 0);
            l.onPageSelected(item);
            l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    public int getCurrentItem() { return Math.max(current, 0); }

    public void addOnPageChangeListener(OnPageChangeListener listener) { listeners.add(listener); }
    public void removeOnPageChangeListener(OnPageChangeListener listener) { listeners.remove(listener); }
    public void clearOnPageChangeListeners() { listeners.clear(); }
    @Deprecated public void setOnPageChangeListener(OnPageChangeListener listener) { listeners.clear(); if (listener != null) listeners.add(listener); }
    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) { adapterListeners.add(listener); }
    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) { adapterListeners.remove(listener); }

    public void setOffscreenPageLimit(int limit) { offscreenPageLimit = Math.max(1, limit); }
    public int getOffscreenPageLimit() { return offscreenPageLimit; }
    public void setPageMargin(int marginPixels) {}
}
