// Stand-in for QuadFlask colorpicker (LightnessSlider): sets the lightness of the picker's colour.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;

public class LightnessSlider extends AbsCustomSlider {
    private int color;
    private ColorPickerView colorPicker;

    public LightnessSlider(Context context) { super(context); }
    public LightnessSlider(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setColorPicker(ColorPickerView colorPicker) { this.colorPicker = colorPicker; }

    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        invalidate();
    }

    @Override
    protected void onValueChanged(float value) { if (colorPicker != null) colorPicker.setLightness(value); }

    @Override
    protected int barColorAt(float position) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = position;
        return Color.HSVToColor(hsv);
    }
}
