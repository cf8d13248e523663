// Stand-in for androidx.cardview (CardView): a FrameLayout with a rounded background, elevation and content padding.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();
    private float radius;
    private boolean useCompatPadding;
    private boolean preventCornerOverlap = true;

    public CardView(Context context) { this(context, null); }
    public CardView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setColor(0xFFFFFFFF);
        setBackground(background);
    }

    public void setCardBackgroundColor(int color) { background.setColor(color); }
    public void setCardBackgroundColor(ColorStateList color) { background.setColor(color); }
    public ColorStateList getCardBackgroundColor() { return background.getColor(); }
    public void setRadius(float radius) { this.radius = radius; background.setCornerRadius(radius); }
    public float getRadius() { return radius; }
    public void setCardElevation(float elevation) { setElevation(elevation); }
    public float getCardElevation() { return getElevation(); }
    /**
     * Ignored here; the real CardView stores the maximum elevation and uses it to size the compat
     * padding.
     */
    public void setMaxCardElevation(float maxElevation) {}
    public void setContentPadding(int left, int top, int right, int bottom) { setPadding(left, top, right, bottom); }
    /**
     * Only stored; the real CardView adds padding for the shadow when this is true.
     */
    public void setUseCompatPadding(boolean useCompatPadding) { this.useCompatPadding = useCompatPadding; }
    public boolean getUseCompatPadding() { return useCompatPadding; }
    public void setPreventCornerOverlap(boolean preventCornerOverlap) { this.preventCornerOverlap = preventCornerOverlap; }
    public boolean getPreventCornerOverlap() { return preventCornerOverlap; }
}
