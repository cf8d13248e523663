// Stand-in for Material Components (internal ViewUtils): applying window insets together with a view's own padding.
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewUtils {
    private ViewUtils() {}

    public interface OnApplyWindowInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding initialPadding);
    }

    public static class RelativePadding {
        public int start, top, end, bottom;
        public RelativePadding(int start, int top, int end, int bottom) { this.start = start; this.top = top; this.end = end; this.bottom = bottom; }
        public RelativePadding(RelativePadding other) { this(other.start, other.top, other.end, other.bottom); }
        public void applyToView(View view) { view.setPaddingRelative(start, top, end, bottom); }
    }

    public static void doOnApplyWindowInsets(View view, OnApplyWindowInsetsListener listener) {
        final RelativePadding initial = new RelativePadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> listener.onApplyWindowInsets(v, insets, new RelativePadding(initial)));
        if (view.isAttachedToWindow()) view.requestApplyInsets();
    }

    public static boolean isLayoutRtl(View view) { return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL; }

    public static float dpToPx(android.content.Context context, int dp) { return dp * context.getResources().getDisplayMetrics().density; }
}
