// Stand-in for androidx.swiperefreshlayout (SwipeRefreshLayout): a FrameLayout that keeps the refreshing flag and calls its listener when a refresh is asked for.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener { void onRefresh(); }

    private OnRefreshListener listener;
    private boolean refreshing;

    public SwipeRefreshLayout(Context context) { super(context); }
    public SwipeRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }
    public void setRefreshing(boolean refreshing) { this.refreshing = refreshing; }
    public boolean isRefreshing() { return refreshing; }
    public void setColorSchemeColors(int... colors) {}
    public void setColorSchemeResources(int... colorResIds) {}
    public void setProgressBackgroundColorSchemeColor(int color) {}
    public void setDistanceToTriggerSync(int distance) {}

    /** What a pull-down gesture does: shows the spinner and calls the listener. */
    public void performRefresh() {
        refreshing = true;
        if (listener != null) listener.onRefresh();
    }
}
