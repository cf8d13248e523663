// Stand-in for QuadFlask colorpicker (AlphaSlider): sets the alpha of the picker's colour.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;

public class AlphaSlider extends AbsCustomSlider {
    private int color;
    private ColorPickerView colorPicker;

    public AlphaSlider(Context context) { super(context); }
    public AlphaSlider(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setColorPicker(ColorPickerView colorPicker) { this.colorPicker = colorPicker; }

    public void setColor(int color) {
        this.color = color;
        value = Color.alpha(color) / 255f;
        invalidate();
    }

    @Override
    protected void onValueChanged(float value) { if (colorPicker != null) colorPicker.setAlphaValue(value); }

    @Override
    protected int barColorAt(float position) { return (Math.round(position * 255) << 24) | (color & 0x00FFFFFF); }
}
