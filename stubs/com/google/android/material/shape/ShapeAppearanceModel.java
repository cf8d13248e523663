// Stand-in for Material Components (ShapeAppearanceModel): the four corner sizes of a shape.
package com.google.android.material.shape;

import android.graphics.RectF;

public class ShapeAppearanceModel {
    public interface CornerSizeUnaryOperator {
        CornerSize apply(CornerSize cornerSize);
    }

    private final CornerSize topLeft, topRight, bottomRight, bottomLeft;

    public ShapeAppearanceModel() { this(b -> 0f, b -> 0f, b -> 0f, b -> 0f); }

    private ShapeAppearanceModel(CornerSize tl, CornerSize tr, CornerSize br, CornerSize bl) { topLeft = tl; topRight = tr; bottomRight = br; bottomLeft = bl; }

    public CornerSize getTopLeftCornerSize() { return topLeft; }
    public CornerSize getTopRightCornerSize() { return topRight; }
    public CornerSize getBottomRightCornerSize() { return bottomRight; }
    public CornerSize getBottomLeftCornerSize() { return bottomLeft; }

    public ShapeAppearanceModel withTransformedCornerSizes(CornerSizeUnaryOperator op) {
        return new ShapeAppearanceModel(op.apply(topLeft), op.apply(topRight), op.apply(bottomRight), op.apply(bottomLeft));
    }

    public ShapeAppearanceModel withCornerSize(float size) { CornerSize c = b -> size; return new ShapeAppearanceModel(c, c, c, c); }

    public boolean isRoundRect(RectF bounds) {
        float s = topLeft.getCornerSize(bounds);
        return topRight.getCornerSize(bounds) == s && bottomRight.getCornerSize(bounds) == s && bottomLeft.getCornerSize(bounds) == s;
    }
}
