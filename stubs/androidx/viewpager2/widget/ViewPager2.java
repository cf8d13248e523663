// Stand-in for androidx.viewpager2 (ViewPager2): a FrameLayout that shows the page of the current position, made by its RecyclerView.Adapter.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        public void onPageSelected(int position) {}
        public void onPageScrollStateChanged(int state) {}
    }

    private final FrameLayout host;
    private RecyclerView.Adapter adapter;
    private int current;
    private int orientation = ORIENTATION_HORIZONTAL;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { showCurrent(); }
    };

    public ViewPager2(Context context) { this(context, null); }
    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = new FrameLayout(context);
        addView(host, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(host, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(host.getMeasuredWidth(), widthMeasureSpec), resolveSize(host.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { host.layout(0, 0, r - l, b - t); }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        current = 0;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        showCurrent();
    }

    public RecyclerView.Adapter getAdapter() { return adapter; }

    @SuppressWarnings("unchecked")
    private void showCurrent() {
        host.removeAllViews();
        if (adapter == null || adapter.getItemCount() == 0) return;
        current = Math.min(current, adapter.getItemCount() - 1);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(host, adapter.getItemViewType(current));
        adapter.bindViewHolder(holder, current);
        host.addView(holder.itemView);
    }

    public void setCurrentItem(int item) { setCurrentItem(item, true); }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getItemCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == current && host.getChildCount() > 0) return;
        current = item;
        showCurrent();
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
            c.onPageScrolled(item, 0f, 0);
            c.onPageSelected(item);
            c.onPageScrollStateChanged(0);
        }
    }

    public int getCurrentItem() { return current; }
    public void registerOnPageChangeCallback(OnPageChangeCallback callback) { callbacks.add(callback); }
    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) { callbacks.remove(callback); }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getOrientation() { return orientation; }
    public void setOffscreenPageLimit(int limit) {}
    public void setUserInputEnabled(boolean enabled) {}
}
