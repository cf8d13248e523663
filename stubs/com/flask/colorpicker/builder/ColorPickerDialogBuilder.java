// Stand-in for QuadFlask colorpicker (ColorPickerDialogBuilder): an AlertDialog holding the wheel and its lightness and alpha sliders.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.ColorWheelRendererBuilder;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final LinearLayout pickerContainer;
    private final ColorPickerView colorPickerView;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private boolean isLightnessSliderEnabled = true;
    private boolean isAlphaSliderEnabled = true;
    private final Integer[] initialColor = new Integer[]{null, null, null, null, null};

    private ColorPickerDialogBuilder(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        pickerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        colorPickerView = new ColorPickerView(context);
        pickerContainer.addView(colorPickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        builder.setView(pickerContainer);
    }

    public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context, 0); }
    public static ColorPickerDialogBuilder with(Context context, int theme) { return new ColorPickerDialogBuilder(context, theme); }

    public ColorPickerDialogBuilder setTitle(String title) { builder.setTitle(title); return this; }
    public ColorPickerDialogBuilder initialColor(int color) { initialColor[0] = color; return this; }
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) { colorPickerView.setRenderer(ColorWheelRendererBuilder.getRenderer(wheelType)); return this; }
    public ColorPickerDialogBuilder density(int density) { colorPickerView.setDensity(density); return this; }
    public ColorPickerDialogBuilder lightnessSliderOnly() { isAlphaSliderEnabled = false; return this; }
    public ColorPickerDialogBuilder noSliders() { isLightnessSliderEnabled = false; isAlphaSliderEnabled = false; return this; }
    public ColorPickerDialogBuilder showLightnessSlider(boolean show) { isLightnessSliderEnabled = show; return this; }
    public ColorPickerDialogBuilder showAlphaSlider(boolean show) { isAlphaSliderEnabled = show; return this; }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, (dialog, which) -> onClickListener.onClick(dialog, colorPickerView.getSelectedColor(), colorPickerView.getAllColors()));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) { builder.setNegativeButton(text, onClickListener); return this; }

    public ColorPickerView getColorPickerView() { return colorPickerView; }

    public AlertDialog build() {
        Context context = builder.getContext();
        int selected = 0;
        while (selected < initialColor.length && initialColor[selected] != null) selected++;
        selected /= 2;
        colorPickerView.setInitialColors(initialColor, selected);
        if (isLightnessSliderEnabled) {
            lightnessSlider = new LightnessSlider(context);
            pickerContainer.addView(lightnessSlider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48));
            colorPickerView.setLightnessSlider(lightnessSlider);
        }
        if (isAlphaSliderEnabled) {
            alphaSlider = new AlphaSlider(context);
            pickerContainer.addView(alphaSlider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48));
            colorPickerView.setAlphaSlider(alphaSlider);
        }
        return builder.create();
    }
}
