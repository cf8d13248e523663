// Stand-in for androidx.constraintlayout:constraintlayout (Barrier).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Barrier extends ConstraintHelper {
    public static final int LEFT = 0, RIGHT = 1, TOP = 2, BOTTOM = 3, START = 5, END = 6;
    private int type = LEFT;
    public Barrier(Context context) { super(context); }
    public Barrier(Context context, AttributeSet attrs) { super(context, attrs); }
    public Barrier(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public int getType() { return type; }
    /**
     * Stored only; no layout uses it, unlike the real barrier.
     */
    public void setType(int type) { this.type = type; }
}
