// Stand-in for Material Components (MaskableFrameLayout): a FrameLayout that keeps its shape model.
package com.google.android.material.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.shape.ShapeAppearanceModel;

public class MaskableFrameLayout extends FrameLayout {
    private ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel();

    public MaskableFrameLayout(Context context) { super(context); }
    public MaskableFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setShapeAppearanceModel(ShapeAppearanceModel model) { shapeAppearanceModel = model; }
    public ShapeAppearanceModel getShapeAppearanceModel() { return shapeAppearanceModel; }
}
