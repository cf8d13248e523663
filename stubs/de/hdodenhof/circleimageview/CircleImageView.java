// Stand-in for CircleImageView (de.hdodenhof): an ImageView clipped to a circle, with a border.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    /**
     * Border colour, border width and circle background are only stored in this stub and nothing
     * draws them; the library paints the border ring and fills the circle behind the image.
     */
    private int borderColor = 0xFF000000;
    private int borderWidth;
    private int circleBackgroundColor;
    private boolean borderOverlay;
    private boolean disableCircularTransformation;

    public CircleImageView(Context context) { super(context); init(); }
    public CircleImageView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (disableCircularTransformation) outline.setRect(0, 0, view.getWidth(), view.getHeight());
                else outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public int getBorderColor() { return borderColor; }
    public void setBorderColor(int borderColor) { this.borderColor = borderColor; invalidate(); }
    public int getBorderWidth() { return borderWidth; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; invalidate(); }
    public int getCircleBackgroundColor() { return circleBackgroundColor; }
    public void setCircleBackgroundColor(int color) { circleBackgroundColor = color; invalidate(); }
    public boolean isBorderOverlay() { return borderOverlay; }
    public void setBorderOverlay(boolean borderOverlay) { this.borderOverlay = borderOverlay; }
    public boolean isDisableCircularTransformation() { return disableCircularTransformation; }
    public void setDisableCircularTransformation(boolean disable) { disableCircularTransformation = disable; invalidateOutline(); }
}
