package com.sendbird.uikit.internal.ui.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An image whose corners are rounded: content fills the view and is clipped to a rounded
 * rectangle of the set radius (0, the default, gives square corners).
 */
public class RoundCornerView extends FrameLayout {
    public final ImageView content;
    private float radius;

    public RoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new ImageView(context);
        content.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
    }

    public float getRadius() {
        return radius;
    }
}
