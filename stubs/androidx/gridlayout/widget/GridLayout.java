// Stand-in for androidx.gridlayout (GridLayout): the platform android.widget.GridLayout under the support name.
package androidx.gridlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context) { super(context); }
    public GridLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
