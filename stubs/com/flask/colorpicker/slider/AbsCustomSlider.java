// Stand-in for QuadFlask colorpicker (AbsCustomSlider): a horizontal slider from 0 to 1.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbsCustomSlider extends View {
    protected float value = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsCustomSlider(Context context) { super(context); }
    public AbsCustomSlider(Context context, AttributeSet attrs) { super(context, attrs); }

    protected abstract void onValueChanged(float value);
    protected abstract int barColorAt(float position);

    public float getValue() { return value; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            value = getWidth() <= 0 ? value : Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            onValueChanged(value);
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        for (int x = 0; x < w; x += 4) {
            paint.setColor(barColorAt(x / (float) Math.max(1, w)));
            canvas.drawRect(x, getHeight() / 3f, x + 4, getHeight() * 2 / 3f, paint);
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(value * w, getHeight() / 2f, getHeight() / 3f, paint);
    }
}
