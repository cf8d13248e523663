/*
 * Draws a scanner-style overlay: a centred rounded rectangle sized from the view, with everything
 * outside it dimmed by a translucent black fill and a white border around it. onSizeChanged
 * computes the frame rectangle and onDraw paints from it. getCropRect and getAspectRatio expose
 * the same rectangle, so both need a size pass to have run first.
 */
package com.cyvavik.umovandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    private Paint borderPaint;
    private Paint outsidePaint;
    private RectF rectF;
    private int frameWidth;
    private int frameHeight;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);  // cor da borda
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f); // espessura da borda
        borderPaint.setAntiAlias(true);

        outsidePaint = new Paint();
        outsidePaint.setColor(Color.parseColor("#AA000000")); // fundo semitransparente
    }

    public float getAspectRatio() {
        // Before onSizeChanged both sizes are 0, and 0f/0f gives NaN.
        return (float) frameWidth / (float) frameHeight;
    }

    /**
     * The float edges are truncated to ints.
     */
    public Rect getCropRect() {
        return new Rect(
                (int) rectF.left,
                (int) rectF.top,
                (int) rectF.right,
                (int) rectF.bottom
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        path.addRoundRect(rectF, 32f, 32f, Path.Direction.CW); // cantos arredondados

        // save and restore limit the clip to the dim fill, so the border drawn afterwards is not
        // clipped away.
        canvas.save();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CanvasClipHelper.clipOutPath(canvas, path);
        } else {
            // DIFFERENCE keeps only the area outside the rounded path, so the fill leaves the
            // frame clear.
            canvas.clipPath(path, Region.Op.DIFFERENCE); // fallback para versões antigas
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), outsidePaint);
        canvas.restore();

        canvas.drawRoundRect(rectF, 32f, 32f, borderPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        double widthRatio = 0.85;
        double heightRatio = 0.25;

        // define o tamanho da área retangular
        frameWidth = (int) (w * widthRatio);
        frameHeight = (int) (h * heightRatio);

        // For a 1000x2000 view the frame is 850x500, left is (1000-850)/2 = 75 and top is 750.
        // That gives a rect of 75,750,925,1250 and an aspect ratio of 1.7.
        int left = (w - frameWidth) / 2;
        int top = (h - frameHeight) / 2;
        rectF = new RectF(
                left,
                top,
                left + frameWidth,
                top + frameHeight
        );
    }
}
