// Stand-in for Material Components (CollapsingToolbarLayout): a FrameLayout with its own title settings.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private CharSequence title;
    private boolean titleEnabled = true;
    private int contentScrimColor;

    public CollapsingToolbarLayout(Context context) { super(context); }
    public CollapsingToolbarLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setTitle(CharSequence title) { this.title = title; }
    public CharSequence getTitle() { return titleEnabled ? title : null; }
    public void setTitleEnabled(boolean enabled) { titleEnabled = enabled; }
    public boolean isTitleEnabled() { return titleEnabled; }
    public void setContentScrimColor(int color) { contentScrimColor = color; }
    /**
     * Empty, like the next two setters, and the content scrim colour is only stored, while the
     * real layout draws these colours.
     */
    public void setStatusBarScrimColor(int color) {}
    public void setExpandedTitleColor(int color) {}
    public void setCollapsedTitleTextColor(int color) {}
}
