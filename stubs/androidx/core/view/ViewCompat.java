// Stand-in for androidx.core:core (ViewCompat): delegates to the platform View.
package androidx.core.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    protected ViewCompat() {}

    public static void setOnApplyWindowInsetsListener(View v, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener((view, insets) -> {
            WindowInsetsCompat result = listener.onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets, view));
            WindowInsets platform = result.toWindowInsets();
            return platform != null ? platform : WindowInsets.CONSUMED;
        });
    }

    public static void requestApplyInsets(View view) { view.requestApplyInsets(); }
    public static void setElevation(View view, float elevation) { view.setElevation(elevation); }
    public static float getElevation(View view) { return view.getElevation(); }
    public static void setBackgroundTintList(View view, ColorStateList tint) { view.setBackgroundTintList(tint); }
    public static boolean isAttachedToWindow(View view) { return view.isAttachedToWindow(); }
    public static boolean isLaidOut(View view) { return view.isLaidOut(); }
    public static int getLayoutDirection(View view) { return view.getLayoutDirection(); }
    public static int generateViewId() { return View.generateViewId(); }
    public static void setTransitionName(View view, String name) { view.setTransitionName(name); }
    public static void postInvalidateOnAnimation(View view) { view.postInvalidateOnAnimation(); }
    public static void postOnAnimation(View view, Runnable action) { view.postOnAnimation(action); }
}
