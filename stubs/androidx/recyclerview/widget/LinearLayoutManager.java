// Stand-in for androidx.recyclerview:recyclerview (LinearLayoutManager): holds the orientation that the RecyclerView stand-in lays its items out in.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private int orientation;
    private boolean reverseLayout;
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { this(context); }

    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.setOrientation(orientation);
    }
    public boolean getReverseLayout() { return reverseLayout; }
    public void setReverseLayout(boolean reverseLayout) { this.reverseLayout = reverseLayout; }
    public boolean getStackFromEnd() { return stackFromEnd; }
    public void setStackFromEnd(boolean stackFromEnd) { this.stackFromEnd = stackFromEnd; }

    @Override public boolean canScrollVertically() { return orientation == VERTICAL; }
    @Override public boolean canScrollHorizontally() { return orientation == HORIZONTAL; }

    public void setAutoMeasureEnabled(boolean enabled) {}
    public void setSmoothScrollbarEnabled(boolean enabled) {}

    /**
     * The offset is ignored here; androidx places the item that far from the start edge.
     */
    public void scrollToPositionWithOffset(int position, int offset) { scrollToPosition(position); }

    private boolean visible(View v) {
        if (recyclerView == null || v.getVisibility() != View.VISIBLE) return false;
        Rect r = new Rect();
        return v.getLocalVisibleRect(r) || recyclerView.getHeight() == 0;
    }

    /**
     * Returns the child's index among attached children; androidx returns that child's adapter
     * position.
     */
    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) if (visible(getChildAt(i))) return i;
        return RecyclerView.NO_POSITION;
    }
    /**
     * Same as the partly visible search here; androidx needs the whole item in view.
     */
    public int findFirstCompletelyVisibleItemPosition() { return findFirstVisibleItemPosition(); }
    public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) if (visible(getChildAt(i))) return i;
        return RecyclerView.NO_POSITION;
    }
    public int findLastCompletelyVisibleItemPosition() { return findLastVisibleItemPosition(); }
}
