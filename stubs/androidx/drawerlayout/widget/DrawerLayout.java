// Stand-in for androidx.drawerlayout (DrawerLayout): a FrameLayout whose children with a start/end layout_gravity are drawers, shown when opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
        @Override public void onDrawerOpened(View drawerView) {}
        @Override public void onDrawerClosed(View drawerView) {}
        @Override public void onDrawerStateChanged(int newState) {}
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) { super(context); }
    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A closed drawer is GONE and an open one VISIBLE, switched at once with no slide, and
        // animate flags are ignored; androidx keeps a closed drawer INVISIBLE and slides it in.
        if (isDrawerView(child)) child.setVisibility(View.GONE);
    }

    boolean isDrawerView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) return false;
        int g = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) lp).gravity, getLayoutDirection());
        return (g & (Gravity.LEFT | Gravity.RIGHT)) != 0 && ((FrameLayout.LayoutParams) lp).gravity != -1;
    }

    private View findDrawer(int gravity) {
        int abs = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (!isDrawerView(c)) continue;
            int g = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) c.getLayoutParams()).gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (g == abs) return c;
        }
        return null;
    }

    public void addDrawerListener(DrawerListener listener) { listeners.add(listener); }
    public void removeDrawerListener(DrawerListener listener) { listeners.remove(listener); }
    @Deprecated public void setDrawerListener(DrawerListener listener) { listeners.clear(); if (listener != null) listeners.add(listener); }

    public void setDrawerLockMode(int lockMode) { this.lockMode = lockMode; }
    /**
     * The edge is ignored and one mode covers every drawer, and the mode is only stored: unlike
     * androidx, LOCK_MODE_LOCKED_OPEN or LOCK_MODE_LOCKED_CLOSED does not open or close a drawer.
     */
    public void setDrawerLockMode(int lockMode, int edgeGravity) { this.lockMode = lockMode; }
    public int getDrawerLockMode(int edgeGravity) { return lockMode; }
    public void setDrawerShadow(android.graphics.drawable.Drawable shadow, int gravity) {}
    /**
     * No shadow or scrim is drawn; androidx dims the content behind an open drawer with the scrim
     * color.
     */
    public void setScrimColor(int color) {}

    public void openDrawer(View drawer) { setOpen(drawer, true); }
    public void openDrawer(View drawer, boolean animate) { setOpen(drawer, true); }
    public void openDrawer(int gravity) { View d = findDrawer(gravity); if (d == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity); setOpen(d, true); }
    public void openDrawer(int gravity, boolean animate) { openDrawer(gravity); }
    public void closeDrawer(View drawer) { setOpen(drawer, false); }
    public void closeDrawer(View drawer, boolean animate) { setOpen(drawer, false); }
    public void closeDrawer(int gravity) { View d = findDrawer(gravity); if (d == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity); setOpen(d, false); }
    public void closeDrawer(int gravity, boolean animate) { closeDrawer(gravity); }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (isDrawerView(c) && c.getVisibility() == View.VISIBLE) setOpen(c, false);
        }
    }

    public boolean isDrawerOpen(View drawer) { return drawer.getVisibility() == View.VISIBLE; }
    public boolean isDrawerOpen(int gravity) { View d = findDrawer(gravity); return d != null && isDrawerOpen(d); }
    public boolean isDrawerVisible(View drawer) { return isDrawerOpen(drawer); }
    public boolean isDrawerVisible(int gravity) { return isDrawerOpen(gravity); }

    private void setOpen(View drawer, boolean open) {
        if (isDrawerOpen(drawer) == open) return;
        drawer.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) drawer.bringToFront();
        // as the real one, the listeners hear of it once the drawer has settled, not within the call
        post(() -> {
            for (DrawerListener l : new ArrayList<>(listeners)) {
                l.onDrawerSlide(drawer, open ? 1f : 0f);
                if (open) l.onDrawerOpened(drawer); else l.onDrawerClosed(drawer);
                l.onDrawerStateChanged(0);
            }
        });
    }
}
