// Stand-in for androidx.recyclerview:recyclerview (GridLayoutManager): keeps the span count and lookup; items are laid out in a line by the RecyclerView stand-in.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) { super(context); this.spanCount = spanCount; }
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) { super(context, orientation, reverseLayout); this.spanCount = spanCount; }

    public int getSpanCount() { return spanCount; }
    public void setSpanCount(int spanCount) { this.spanCount = spanCount; }
    public SpanSizeLookup getSpanSizeLookup() { return spanSizeLookup; }
    public void setSpanSizeLookup(SpanSizeLookup lookup) { spanSizeLookup = lookup == null ? new DefaultSpanSizeLookup() : lookup; }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
        /**
         * Ignores span sizes here; androidx sums earlier items' sizes, so this matches only when
         * each size is 1.
         */
        public int getSpanIndex(int position, int spanCount) { return position % spanCount; }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override public int getSpanSize(int position) { return 1; }
    }
}
