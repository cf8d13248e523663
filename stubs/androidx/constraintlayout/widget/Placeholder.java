// Stand-in for androidx.constraintlayout:constraintlayout (Placeholder).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Placeholder extends View {
    private int contentId = -1;
    public Placeholder(Context context) { super(context); }
    public Placeholder(Context context, AttributeSet attrs) { super(context, attrs); }
    public Placeholder(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    /**
     * Only records the id; the real Placeholder moves that view into its own place.
     */
    public void setContentId(int id) { contentId = id; }
    public View getContent() { return getParent() instanceof View ? ((View) getParent()).findViewById(contentId) : null; }
}
