// Stand-in for androidx.recyclerview:recyclerview (RecyclerView): a LinearLayout-like ViewGroup that creates, binds and adds a view for every item of its adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private ItemAnimator itemAnimator;
    private boolean hasFixedSize;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() { rebuild(); }
    };

    public RecyclerView(Context context) { super(context); setOrientation(VERTICAL); }
    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); setOrientation(VERTICAL); }
    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); setOrientation(VERTICAL); }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() { return adapter; }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) { setAdapter(adapter); }

    public void setLayoutManager(LayoutManager layout) {
        this.layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
            if (layout instanceof LinearLayoutManager) setOrientation(((LinearLayoutManager) layout).getOrientation());
        }
        rebuild();
    }

    public LayoutManager getLayoutManager() { return layoutManager; }

    public void setHasFixedSize(boolean hasFixedSize) { this.hasFixedSize = hasFixedSize; }
    public boolean hasFixedSize() { return hasFixedSize; }

    public void setItemViewCacheSize(int size) {}
    public RecycledViewPool getRecycledViewPool() { return new RecycledViewPool(); }
    public void setNestedScrollingEnabled(boolean enabled) { super.setNestedScrollingEnabled(enabled); }

    public void setItemAnimator(ItemAnimator animator) { itemAnimator = animator; }
    public ItemAnimator getItemAnimator() { return itemAnimator; }

    public void addItemDecoration(ItemDecoration decor) { decorations.add(decor); }
    public void removeItemDecoration(ItemDecoration decor) { decorations.remove(decor); }

    public void addOnScrollListener(OnScrollListener listener) { scrollListeners.add(listener); }
    public void removeOnScrollListener(OnScrollListener listener) { scrollListeners.remove(listener); }
    public void clearOnScrollListeners() { scrollListeners.clear(); }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()));
        }
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, 0, 0);
    }

    public void smoothScrollToPosition(int position) { scrollToPosition(position); }

    public int getScrollState() { return SCROLL_STATE_IDLE; }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) { return findViewHolderForAdapterPosition(position); }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : holders) if (h.itemView == child) return h;
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.position;
    }

    public int getChildLayoutPosition(View child) { return getChildAdapterPosition(child); }

    /** Creates, binds and adds the view of every item, in the adapter's order. */
    void rebuild() {
        for (ViewHolder h : holders) {
            h.owner = null;
            if (adapter != null) adapter.onViewRecycled(h);
        }
        holders.clear();
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = adapter.createViewHolder(this, type);
            holder.owner = this;
            holder.itemViewType = type;
            holder.position = i;
            holders.add(holder);
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.getParent() instanceof ViewGroup) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            addView(holder.itemView);
            adapter.onViewAttachedToWindow(holder);
        }
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, 0, 0);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) d.onDraw(c, this, new State());
    }

    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView owner;
        int position = NO_POSITION;
        int itemViewType = INVALID_TYPE;
        private boolean recyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() { return owner == null ? NO_POSITION : position; }
        public final int getBindingAdapterPosition() { return getAdapterPosition(); }
        public final int getAbsoluteAdapterPosition() { return getAdapterPosition(); }
        public final int getLayoutPosition() { return position; }
        public final int getPosition() { return position; }
        public final int getItemViewType() { return itemViewType; }
        public final long getItemId() { return owner != null && owner.adapter != null && position >= 0 ? owner.adapter.getItemId(position) : NO_ID; }
        public final void setIsRecyclable(boolean recyclable) { this.recyclable = recyclable; }
        public final boolean isRecyclable() { return recyclable; }
        public final Adapter getBindingAdapter() { return owner == null ? null : owner.adapter; }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();
        private boolean stableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) { onBindViewHolder(holder, position); }
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return NO_ID; }
        public void setHasStableIds(boolean hasStableIds) { stableIds = hasStableIds; }
        public final boolean hasStableIds() { return stableIds; }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        public void onViewRecycled(VH holder) {}
        public void onViewAttachedToWindow(VH holder) {}
        public void onViewDetachedFromWindow(VH holder) {}
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {}
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {}

        public void registerAdapterDataObserver(AdapterDataObserver observer) { if (!observers.contains(observer)) observers.add(observer); }
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) { observers.remove(observer); }
        public final boolean hasObservers() { return !observers.isEmpty(); }

        public final void notifyDataSetChanged() { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged(); }
        public final void notifyItemChanged(int position) { notifyItemRangeChanged(position, 1); }
        public final void notifyItemChanged(int position, Object payload) { notifyItemRangeChanged(position, 1, payload); }
        public final void notifyItemRangeChanged(int start, int count) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(start, count); }
        public final void notifyItemRangeChanged(int start, int count, Object payload) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(start, count, payload); }
        public final void notifyItemInserted(int position) { notifyItemRangeInserted(position, 1); }
        public final void notifyItemRangeInserted(int start, int count) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(start, count); }
        public final void notifyItemRemoved(int position) { notifyItemRangeRemoved(position, 1); }
        public final void notifyItemRangeRemoved(int start, int count) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(start, count); }
        public final void notifyItemMoved(int from, int to) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeMoved(from, to, 1); }
    }

    /** Every change is taken as a whole change: the RecyclerView rebuilds its item views. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {}
        public void onItemRangeChanged(int positionStart, int itemCount) { onChanged(); }
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) { onItemRangeChanged(positionStart, itemCount); }
        public void onItemRangeInserted(int positionStart, int itemCount) { onChanged(); }
        public void onItemRangeRemoved(int positionStart, int itemCount) { onChanged(); }
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { onChanged(); }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public int getChildCount() { return recyclerView == null ? 0 : recyclerView.getChildCount(); }
        public View getChildAt(int index) { return recyclerView == null ? null : recyclerView.getChildAt(index); }
        public int getItemCount() { return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount(); }
        public View findViewByPosition(int position) { return getChildAt(position); }
        public int getPosition(View view) { return recyclerView == null ? NO_POSITION : recyclerView.getChildAdapterPosition(view); }
        public void scrollToPosition(int position) { if (recyclerView != null) recyclerView.scrollToPosition(position); }
        public boolean canScrollVertically() { return false; }
        public boolean canScrollHorizontally() { return false; }
        public void requestLayout() { if (recyclerView != null) recyclerView.requestLayout(); }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {}
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {}
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {}
    }

    public abstract static class ItemAnimator {}

    public static class State {
        public int getItemCount() { return 0; }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent e);
        void onTouchEvent(RecyclerView rv, android.view.MotionEvent e);
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class RecycledViewPool {
        public void setMaxRecycledViews(int viewType, int max) {}
        public void clear() {}
    }
}
