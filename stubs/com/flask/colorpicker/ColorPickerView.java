// Stand-in for QuadFlask colorpicker (ColorPickerView): a colour wheel; a touch picks hue (angle) and saturation (distance), the sliders set lightness and alpha.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.renderer.ColorWheelRendererBuilder;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public interface OnColorChangedListener { void onColorChanged(int selectedColor); }
    public interface OnColorSelectedListener { void onColorSelected(int selectedColor); }

    private ColorWheelRenderer renderer = ColorWheelRendererBuilder.getRenderer(WHEEL_TYPE.FLOWER);
    private int density = 8;
    private float hue, saturation, lightness = 1f, alpha = 1f;
    private Integer[] initialColors = new Integer[]{null, null, null, null, null};
    private int colorSelection;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private final List<OnColorChangedListener> changedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();

    public ColorPickerView(Context context) { super(context); }
    public ColorPickerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setRenderer(ColorWheelRenderer renderer) { this.renderer = renderer; invalidate(); }
    public void setDensity(int density) { this.density = Math.max(2, density); invalidate(); }

    public void setInitialColors(Integer[] colors, int selectedColor) {
        initialColors = colors;
        colorSelection = selectedColor;
        Integer c = colors[selectedColor];
        if (c != null) setColor(c, true);
    }

    public void setInitialColor(int color, boolean updateSliders) { setColor(color, updateSliders); }

    public void setColor(int color, boolean updateSliders) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        alpha = Color.alpha(color) / 255f;
        if (updateSliders) {
            if (lightnessSlider != null) lightnessSlider.setColor(color);
            if (alphaSlider != null) alphaSlider.setColor(color);
        }
        updateInitial(getSelectedColor());
        invalidate();
    }

    public int getSelectedColor() { return Color.HSVToColor(Math.round(alpha * 255), new float[]{hue, saturation, lightness}); }
    public Integer[] getAllColors() { return initialColors; }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) { slider.setColorPicker(this); slider.setColor(getSelectedColor()); }
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) { slider.setColorPicker(this); slider.setColor(getSelectedColor()); }
    }

    public void setLightness(float lightness) { this.lightness = lightness; colorChanged(); }
    public void setAlphaValue(float alpha) { this.alpha = alpha; colorChanged(); }

    public void addOnColorChangedListener(OnColorChangedListener l) { changedListeners.add(l); }
    public void addOnColorSelectedListener(OnColorSelectedListener l) { selectedListeners.add(l); }

    private void updateInitial(int color) {
        if (initialColors != null && colorSelection >= 0 && colorSelection < initialColors.length) initialColors[colorSelection] = color;
    }

    private void colorChanged() {
        int color = getSelectedColor();
        updateInitial(color);
        if (lightnessSlider != null) lightnessSlider.setColor(color);
        if (alphaSlider != null) alphaSlider.setColor(color);
        for (OnColorChangedListener l : new ArrayList<>(changedListeners)) l.onColorChanged(color);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        if (radius <= 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - cx, dy = event.getY() - cy;
                // Hue and saturation come straight from the touch's angle and distance, so any
                // point gives a colour, even between the drawn dots; the library instead snaps to
                // the nearest dot its renderer drew.
                float deg = (float) Math.toDegrees(Math.atan2(dy, dx));
                hue = deg < 0 ? deg + 360f : deg;
                saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
                colorChanged();
                return true;
            }
            case MotionEvent.ACTION_UP:
                for (OnColorSelectedListener l : new ArrayList<>(selectedListeners)) l.onColorSelected(getSelectedColor());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        renderer.draw(canvas, cx, cy, Math.min(cx, cy) * 0.9f, density, lightness, alpha);
    }
}
