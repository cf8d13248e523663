// Stand-in for androidx.appcompat:appcompat (ActionBarDrawerToggle): ties the home button of the toolbar to a DrawerLayout.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescRes, closeDescRes;
    private boolean indicatorEnabled = true;
    private View.OnClickListener navigationListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this(activity, drawerLayout, null, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescRes = openDrawerContentDescRes;
        this.closeDescRes = closeDrawerContentDescRes;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> {
                if (indicatorEnabled) toggle();
                else if (navigationListener != null) navigationListener.onClick(v);
            });
        }
    }

    /**
     * The drawer lock mode is ignored here; the library won't open a drawer that is locked closed
     * or close one that is locked open.
     */
    private void toggle() {
        if (drawerLayout.isDrawerVisible(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
        else drawerLayout.openDrawer(Gravity.START);
    }

    public void syncState() {
        if (toolbar != null && indicatorEnabled) {
            // This sets a fixed platform icon with no open-to-arrow animation; the library draws
            // an animated DrawerArrowDrawable.
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START) ? closeDescRes : openDescRes);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) { syncState(); }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && indicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    /**
     * Turning the indicator off here leaves the drawer icon in place; the library swaps in the up
     * indicator.
     */
    public void setDrawerIndicatorEnabled(boolean enable) { indicatorEnabled = enable; syncState(); }
    public boolean isDrawerIndicatorEnabled() { return indicatorEnabled; }
    public void setToolbarNavigationClickListener(View.OnClickListener onToolbarNavigationClickListener) { navigationListener = onToolbarNavigationClickListener; }
    public void setHomeAsUpIndicator(int resId) { if (toolbar != null && !indicatorEnabled) toolbar.setNavigationIcon(resId); }
    public void setHomeAsUpIndicator(android.graphics.drawable.Drawable indicator) { if (toolbar != null && !indicatorEnabled) toolbar.setNavigationIcon(indicator); }

    @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
    @Override public void onDrawerOpened(View drawerView) { syncState(); }
    @Override public void onDrawerClosed(View drawerView) { syncState(); }
    @Override public void onDrawerStateChanged(int newState) {}
}
