// Stand-in for CarouselView: a FrameLayout that shows one page at a time, made by its ViewListener.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {
    private int pageCount;
    private int current;
    private ViewListener viewListener;
    private long slideInterval = 3500;
    private boolean autoPlay;

    public CarouselView(Context context) { super(context); }
    public CarouselView(Context context, AttributeSet attrs) { super(context, attrs); }
    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setPageCount(int pageCount) { this.pageCount = pageCount; current = 0; show(); }
    public int getPageCount() { return pageCount; }
    public void setViewListener(ViewListener listener) { viewListener = listener; show(); }
    public void setCurrentItem(int item) { if (item >= 0 && item < pageCount) { current = item; show(); } }
    public int getCurrentItem() { return current; }
    public void setSlideInterval(long interval) { slideInterval = interval; }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    /**
     * Empty in this stub, and slideInterval and autoPlay are never read, so pages change only
     * through setCurrentItem; the library slides through the pages by itself on a timer.
     */
    public void playCarousel() {}
    public void pauseCarousel() {}
    public void stopCarousel() {}

    private void show() {
        removeAllViews();
        if (pageCount <= 0) return;
        View page = null;
        if (viewListener != null) page = viewListener.setViewForPosition(current);
        if (page != null) {
            if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
