// Stand-in for android-signaturepad (SignaturePad): a view that draws the user's strokes into a transparent bitmap.
package com.github.gcacace.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePad extends View {
    public interface OnSignedListener {
        void onStartSigning();
        void onSigned();
        void onClear();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    private Bitmap pending;
    private float lastX, lastY;
    private float minWidth = 3f, maxWidth = 7f;
    private boolean empty = true;
    private OnSignedListener listener;

    public SignaturePad(Context context) { this(context, null); }
    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        updateStroke();
    }

    /**
     * The pen width is fixed at the midpoint of min and max here, so 3 and 7 give 5, while the
     * library varies the width between them by stroke speed.
     */
    private void updateStroke() { paint.setStrokeWidth((minWidth + maxWidth) / 2f); }

    public void setPenColor(int color) { paint.setColor(color); }
    public void setPenColorRes(int colorRes) { setPenColor(getResources().getColor(colorRes, getContext().getTheme())); }
    public void setMinWidth(float minWidth) { this.minWidth = minWidth; updateStroke(); }
    public void setMaxWidth(float maxWidth) { this.maxWidth = maxWidth; updateStroke(); }
    /**
     * This is ignored in this stub, while the library uses the weight to smooth the stroke speed
     * that sets the pen width.
     */
    public void setVelocityFilterWeight(float weight) {}
    public void setOnSignedListener(OnSignedListener listener) { this.listener = listener; }
    public boolean isEmpty() { return empty; }

    private boolean ensureBitmap() {
        if (signatureBitmap != null) return true;
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return false;
        signatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        signatureCanvas = new Canvas(signatureBitmap);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pending != null && w > 0 && h > 0) {
            Bitmap b = pending;
            pending = null;
            setSignatureBitmap(b);
        }
    }

    public void clear() {
        signatureBitmap = null;
        signatureCanvas = null;
        empty = true;
        if (listener != null) listener.onClear();
        invalidate();
    }

    /** Draws the bitmap centred into the pad, keeping its proportions. */
    public void setSignatureBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        if (getWidth() <= 0 || getHeight() <= 0) { pending = bitmap; return; }
        clear();
        ensureBitmap();
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        signatureCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(left, top, left + w, top + h), null);
        empty = false;
        if (listener != null) listener.onSigned();
        invalidate();
    }

    public Bitmap getTransparentSignatureBitmap() {
        ensureBitmap();
        return signatureBitmap;
    }

    public Bitmap getSignatureBitmap() {
        Bitmap original = getTransparentSignatureBitmap();
        if (original == null) return null;
        Bitmap white = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(white);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(original, 0, 0, null);
        return white;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !ensureBitmap()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                signatureCanvas.drawPoint(x, y, paint);
                if (listener != null) listener.onStartSigning();
                break;
            case MotionEvent.ACTION_MOVE:
                signatureCanvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
                empty = false;
                break;
            case MotionEvent.ACTION_UP:
                signatureCanvas.drawLine(lastX, lastY, x, y, paint);
                empty = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onSigned();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (signatureBitmap != null) canvas.drawBitmap(signatureBitmap, 0, 0, null);
    }
}
