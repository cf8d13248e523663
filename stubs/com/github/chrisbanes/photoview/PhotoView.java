// Stand-in for PhotoView (com.github.chrisbanes): an ImageView with a zoom scale.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float scale = 1f, minimumScale = 1f, maximumScale = 3f;
    private boolean zoomable = true;

    public PhotoView(Context context) { super(context); }
    public PhotoView(Context context, AttributeSet attrs) { super(context, attrs); }
    public PhotoView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = Math.max(minimumScale, Math.min(maximumScale, scale)); setScaleX(this.scale); setScaleY(this.scale); }
    public void setMinimumScale(float s) { minimumScale = s; }
    public void setMaximumScale(float s) { maximumScale = s; }
    public void setZoomable(boolean zoomable) { this.zoomable = zoomable; }
    public boolean isZoomable() { return zoomable; }
}
