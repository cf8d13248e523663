// Stand-in for androidx.core:core (WindowInsetsControllerCompat): drives the platform WindowInsetsController.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_DEFAULT = 1;
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = 2;

    private final Impl impl;

    public WindowInsetsControllerCompat(Window window, View view) {
        impl = new Impl30(window, new SoftwareKeyboardControllerCompat(view));
    }

    public void show(int types) { impl.show(types); }
    public void hide(int types) { impl.hide(types); }
    public void setSystemBarsBehavior(int behavior) { impl.setSystemBarsBehavior(behavior); }
    public int getSystemBarsBehavior() { return impl.getSystemBarsBehavior(); }
    public void setAppearanceLightStatusBars(boolean light) { impl.setAppearanceLightStatusBars(light); }
    public boolean isAppearanceLightStatusBars() { return impl.isAppearanceLightStatusBars(); }
    public void setAppearanceLightNavigationBars(boolean light) { impl.setAppearanceLightNavigationBars(light); }
    public boolean isAppearanceLightNavigationBars() { return impl.isAppearanceLightNavigationBars(); }

    /** One implementation over the platform controller; the versioned names are kept for callers. */
    public static class Impl {
        protected final Window window;
        protected final SoftwareKeyboardControllerCompat keyboard;

        Impl(Window window, SoftwareKeyboardControllerCompat keyboard) { this.window = window; this.keyboard = keyboard; }

        private WindowInsetsController controller() { return window.getInsetsController(); }

        public void show(int types) {
            if ((types & WindowInsetsCompat.Type.IME) != 0) keyboard.show();
            WindowInsetsController c = controller();
            if (c != null) c.show(WindowInsetsCompat.Type.toPlatform(types & ~WindowInsetsCompat.Type.IME));
        }

        public void hide(int types) {
            if ((types & WindowInsetsCompat.Type.IME) != 0) keyboard.hide();
            WindowInsetsController c = controller();
            if (c != null) c.hide(WindowInsetsCompat.Type.toPlatform(types & ~WindowInsetsCompat.Type.IME));
        }

        public void setSystemBarsBehavior(int behavior) {
            WindowInsetsController c = controller();
            // Any value other than BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE reaches the platform as
            // BEHAVIOR_DEFAULT; androidx passes the value to the platform controller as given.
            if (c != null) c.setSystemBarsBehavior(behavior == BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE ? WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE : WindowInsetsController.BEHAVIOR_DEFAULT);
        }

        public int getSystemBarsBehavior() {
            WindowInsetsController c = controller();
            // The platform value is folded to one of the two constants here; androidx returns what
            // the platform controller reports.
            return c != null && c.getSystemBarsBehavior() == WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE ? BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE : BEHAVIOR_DEFAULT;
        }

        private void appearance(int flag, boolean on) {
            WindowInsetsController c = controller();
            if (c != null) c.setSystemBarsAppearance(on ? flag : 0, flag);
        }

        private boolean hasAppearance(int flag) {
            WindowInsetsController c = controller();
            return c != null && (c.getSystemBarsAppearance() & flag) != 0;
        }

        public void setAppearanceLightStatusBars(boolean light) { appearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light); }
        public boolean isAppearanceLightStatusBars() { return hasAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS); }
        public void setAppearanceLightNavigationBars(boolean light) { appearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light); }
        public boolean isAppearanceLightNavigationBars() { return hasAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS); }
    }

    public static class Impl23 extends Impl { public Impl23(Window window, SoftwareKeyboardControllerCompat keyboard) { super(window, keyboard); } }
    public static class Impl26 extends Impl23 { public Impl26(Window window, SoftwareKeyboardControllerCompat keyboard) { super(window, keyboard); } }
    public static class Impl30 extends Impl { public Impl30(Window window, SoftwareKeyboardControllerCompat keyboard) { super(window, keyboard); } }
    public static class Impl35 extends Impl30 { public Impl35(Window window, SoftwareKeyboardControllerCompat keyboard) { super(window, keyboard); } }
}
