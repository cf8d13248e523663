// Stand-in for QuadFlask colorpicker (ColorWheelRenderer): draws the colour wheel as rings of dots.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ColorWheelRenderer {
    private final boolean flower;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ColorWheelRenderer(boolean flower) { this.flower = flower; }

    public boolean isFlower() { return flower; }

    /** Draws density rings of dots around (cx, cy); the dot at angle a, ring r has hue a and saturation r/density. */
    public void draw(Canvas canvas, float cx, float cy, float radius, int density, float lightness, float alpha) {
        for (int ring = 0; ring < density; ring++) {
            float p = density == 1 ? 0f : ring / (float) (density - 1);
            float r = radius * p;
            int dots = Math.max(1, (int) (Math.PI * 2 * ring * 1.5f));
            float size = flower ? radius / density / 2f * (0.5f + p) : radius / density / 2f;
            for (int i = 0; i < dots; i++) {
                double angle = Math.PI * 2 * i / dots;
                float hue = (float) Math.toDegrees(angle);
                paint.setColor(Color.HSVToColor(Math.round(alpha * 255), new float[]{hue, p, lightness}));
                canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), size, paint);
            }
        }
    }
}
