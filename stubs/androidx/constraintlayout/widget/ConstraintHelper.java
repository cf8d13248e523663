// Stand-in for androidx.constraintlayout:constraintlayout (ConstraintHelper): a helper view that references other views by id and draws nothing.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ConstraintHelper extends View {
    protected int[] mIds = new int[0];

    public ConstraintHelper(Context context) { super(context); init(); }
    /**
     * The referenced-ids XML attribute is not read here, so ids come only from setReferencedIds,
     * unlike the real helper.
     */
    public ConstraintHelper(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }

    private void init() { setVisibility(View.GONE == getVisibility() ? View.GONE : getVisibility()); }

    public int[] getReferencedIds() { return mIds.clone(); }
    public void setReferencedIds(int[] ids) { mIds = ids == null ? new int[0] : ids.clone(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }
}
