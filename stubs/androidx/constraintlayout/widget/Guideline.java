// Stand-in for androidx.constraintlayout:constraintlayout (Guideline).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Guideline extends View {
    private int begin = -1, end = -1;
    private float percent = -1f;
    public Guideline(Context context) { super(context); setVisibility(View.GONE); }
    public Guideline(Context context, AttributeSet attrs) { super(context, attrs); setVisibility(View.GONE); }
    public Guideline(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); setVisibility(View.GONE); }
    /**
     * These setters only store values; the real ones update the layout params and move the
     * guideline.
     */
    public void setGuidelineBegin(int margin) { begin = margin; }
    public void setGuidelineEnd(int margin) { end = margin; }
    public void setGuidelinePercent(float ratio) { percent = ratio; }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }
}
