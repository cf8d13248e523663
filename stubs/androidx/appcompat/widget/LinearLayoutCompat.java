// Stand-in for androidx.appcompat:appcompat (LinearLayoutCompat): the platform LinearLayout under the support name.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayoutCompat extends android.widget.LinearLayout {
    public LinearLayoutCompat(Context context) { super(context); }
    public LinearLayoutCompat(Context context, AttributeSet attrs) { super(context, attrs); }
    public LinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
