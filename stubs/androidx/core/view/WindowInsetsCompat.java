// Stand-in for androidx.core:core (WindowInsetsCompat): wraps the platform WindowInsets.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    /**
     * This holds null, so toWindowInsets() gives null for it; in androidx on Android 11 and up it
     * wraps the platform WindowInsets.CONSUMED.
     */
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat((WindowInsets) null);

    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsetsCompat other) { this.insets = other == null ? null : other.insets; }
    private WindowInsetsCompat(WindowInsets insets) { this.insets = insets; }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) { return new WindowInsetsCompat(insets); }
    /**
     * The view is ignored and null insets are accepted as consumed; androidx requires non-null
     * insets and uses an attached view to copy in its root view's insets.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) { return new WindowInsetsCompat(insets); }
    public WindowInsets toWindowInsets() { return insets; }

    public Insets getInsets(int typeMask) {
        return insets == null ? Insets.NONE : Insets.toCompatInsets(insets.getInsets(Type.toPlatform(typeMask)));
    }
    public Insets getInsetsIgnoringVisibility(int typeMask) {
        // IME is silently dropped from the mask; androidx throws IllegalArgumentException when the
        // mask includes ime().
        return insets == null ? Insets.NONE : Insets.toCompatInsets(insets.getInsetsIgnoringVisibility(Type.toPlatform(typeMask) & ~WindowInsets.Type.ime()));
    }
    public boolean isVisible(int typeMask) { return insets != null && insets.isVisible(Type.toPlatform(typeMask)); }
    public boolean isConsumed() { return insets == null || insets.isConsumed(); }
    public int getSystemWindowInsetLeft() { return getInsets(Type.systemBars()).left; }
    public int getSystemWindowInsetTop() { return getInsets(Type.systemBars()).top; }
    public int getSystemWindowInsetRight() { return getInsets(Type.systemBars()).right; }
    public int getSystemWindowInsetBottom() { return getInsets(Type.systemBars()).bottom; }

    public static final class Type {
        static final int STATUS_BARS = 1, NAVIGATION_BARS = 1 << 1, CAPTION_BAR = 1 << 2, IME = 1 << 3, SYSTEM_GESTURES = 1 << 4,
                MANDATORY_SYSTEM_GESTURES = 1 << 5, TAPPABLE_ELEMENT = 1 << 6, DISPLAY_CUTOUT = 1 << 7, SYSTEM_OVERLAYS = 1 << 9;
        private Type() {}
        public static int statusBars() { return STATUS_BARS; }
        public static int navigationBars() { return NAVIGATION_BARS; }
        public static int captionBar() { return CAPTION_BAR; }
        public static int ime() { return IME; }
        public static int systemGestures() { return SYSTEM_GESTURES; }
        public static int mandatorySystemGestures() { return MANDATORY_SYSTEM_GESTURES; }
        public static int tappableElement() { return TAPPABLE_ELEMENT; }
        public static int displayCutout() { return DISPLAY_CUTOUT; }
        public static int systemOverlays() { return SYSTEM_OVERLAYS; }
        public static int systemBars() { return STATUS_BARS | NAVIGATION_BARS | CAPTION_BAR; }

        static int toPlatform(int mask) {
            int r = 0;
            if ((mask & STATUS_BARS) != 0) r |= WindowInsets.Type.statusBars();
            if ((mask & NAVIGATION_BARS) != 0) r |= WindowInsets.Type.navigationBars();
            if ((mask & CAPTION_BAR) != 0) r |= WindowInsets.Type.captionBar();
            if ((mask & IME) != 0) r |= WindowInsets.Type.ime();
            if ((mask & SYSTEM_GESTURES) != 0) r |= WindowInsets.Type.systemGestures();
            if ((mask & MANDATORY_SYSTEM_GESTURES) != 0) r |= WindowInsets.Type.mandatorySystemGestures();
            if ((mask & TAPPABLE_ELEMENT) != 0) r |= WindowInsets.Type.tappableElement();
            if ((mask & DISPLAY_CUTOUT) != 0) r |= WindowInsets.Type.displayCutout();
            if ((mask & SYSTEM_OVERLAYS) != 0) r |= WindowInsets.Type.systemOverlays();
            return r;
        }
    }
}
