// Stand-in for androidx.appcompat:appcompat (ActionBar): the support action bar, shown by the Toolbar that the activity set (or by nothing when none was set).
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public class ActionBar {
    public static final int DISPLAY_USE_LOGO = 0x1;
    public static final int DISPLAY_SHOW_HOME = 0x2;
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    private final Context context;
    private final Toolbar toolbar;
    private CharSequence title;
    private CharSequence subtitle;
    private int displayOptions = DISPLAY_SHOW_TITLE | DISPLAY_SHOW_HOME;
    private View customView;
    private boolean showing = true;
    private Drawable homeAsUpIndicator;
    private float elevation;

    ActionBar(Context context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
        if (toolbar != null) title = toolbar.getTitle();
    }

    public Context getThemedContext() { return context; }

    private boolean titleSet;

    /** The activity's own title: shown unless a title was set on the action bar. */
    void setWindowTitle(CharSequence windowTitle) {
        if (!titleSet) {
            this.title = windowTitle;
            if (toolbar != null) toolbar.setTitle((displayOptions & DISPLAY_SHOW_TITLE) != 0 ? windowTitle : null);
        }
    }

    public void setTitle(CharSequence title) {
        titleSet = true;
        this.title = title;
        if (toolbar != null) toolbar.setTitle((displayOptions & DISPLAY_SHOW_TITLE) != 0 ? title : null);
    }
    public void setTitle(int resId) { setTitle(context.getText(resId)); }
    public CharSequence getTitle() { return title; }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        // The subtitle is set whatever the title flag says; the library shows it only while
        // DISPLAY_SHOW_TITLE is set.
        if (toolbar != null) toolbar.setSubtitle(subtitle);
    }
    public void setSubtitle(int resId) { setSubtitle(context.getText(resId)); }
    public CharSequence getSubtitle() { return subtitle; }

    public void setDisplayOptions(int options) {
        displayOptions = options;
        apply();
    }
    public void setDisplayOptions(int options, int mask) { setDisplayOptions((displayOptions & ~mask) | (options & mask)); }
    public int getDisplayOptions() { return displayOptions; }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) { setDisplayOptions(showHomeAsUp ? DISPLAY_HOME_AS_UP : 0, DISPLAY_HOME_AS_UP); }
    public void setDisplayShowTitleEnabled(boolean showTitle) { setDisplayOptions(showTitle ? DISPLAY_SHOW_TITLE : 0, DISPLAY_SHOW_TITLE); }
    public void setDisplayShowHomeEnabled(boolean showHome) { setDisplayOptions(showHome ? DISPLAY_SHOW_HOME : 0, DISPLAY_SHOW_HOME); }
    public void setDisplayShowCustomEnabled(boolean showCustom) { setDisplayOptions(showCustom ? DISPLAY_SHOW_CUSTOM : 0, DISPLAY_SHOW_CUSTOM); }
    public void setDisplayUseLogoEnabled(boolean useLogo) { setDisplayOptions(useLogo ? DISPLAY_USE_LOGO : 0, DISPLAY_USE_LOGO); }
    public void setHomeButtonEnabled(boolean enabled) {}

    public void setHomeAsUpIndicator(Drawable indicator) { homeAsUpIndicator = indicator; apply(); }
    public void setHomeAsUpIndicator(int resId) { setHomeAsUpIndicator(resId == 0 ? null : context.getDrawable(resId)); }

    public void setCustomView(View view) {
        if (customView != null && toolbar != null) toolbar.removeView(customView);
        customView = view;
        apply();
    }
    public void setCustomView(int resId) { setCustomView(LayoutInflater.from(context).inflate(resId, toolbar, false)); }
    public View getCustomView() { return customView; }

    /**
     * Icon and logo both go straight to the toolbar logo here; the library chooses between them by
     * DISPLAY_SHOW_HOME and DISPLAY_USE_LOGO.
     */
    public void setIcon(Drawable icon) { if (toolbar != null) toolbar.setLogo(icon); }
    public void setIcon(int resId) { if (toolbar != null) toolbar.setLogo(resId); }
    public void setLogo(Drawable logo) { if (toolbar != null) toolbar.setLogo(logo); }
    public void setLogo(int resId) { if (toolbar != null) toolbar.setLogo(resId); }
    public void setBackgroundDrawable(Drawable d) { if (toolbar != null) toolbar.setBackground(d); }
    public void setElevation(float elevation) { this.elevation = elevation; if (toolbar != null) toolbar.setElevation(elevation); }
    public float getElevation() { return elevation; }
    public int getHeight() { return toolbar == null ? 0 : toolbar.getHeight(); }

    public void show() { showing = true; if (toolbar != null) toolbar.setVisibility(View.VISIBLE); }
    public void hide() { showing = false; if (toolbar != null) toolbar.setVisibility(View.GONE); }
    public boolean isShowing() { return showing; }

    private void apply() {
        if (toolbar == null) return;
        toolbar.setTitle((displayOptions & DISPLAY_SHOW_TITLE) != 0 ? title : null);
        if ((displayOptions & DISPLAY_HOME_AS_UP) != 0) {
            Drawable up = homeAsUpIndicator;
            // This falls back to a platform revert icon; the library uses the theme's
            // homeAsUpIndicator.
            if (up == null) up = context.getDrawable(android.R.drawable.ic_menu_revert);
            toolbar.setNavigationIcon(up);
        } else {
            toolbar.setNavigationIcon((Drawable) null);
        }
        if (customView != null) {
            if ((displayOptions & DISPLAY_SHOW_CUSTOM) != 0) {
                if (customView.getParent() == null) toolbar.addView(customView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (customView.getParent() == toolbar) {
                toolbar.removeView(customView);
            }
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;
        /**
         * Gravity stays 0 here; the library's two-size constructor sets center-vertical start
         * gravity.
         */
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(int width, int height, int gravity) { super(width, height); this.gravity = gravity; }
        public LayoutParams(int gravity) { this(WRAP_CONTENT, MATCH_PARENT, gravity); }
    }
}
