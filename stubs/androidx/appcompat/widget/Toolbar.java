// Stand-in for androidx.appcompat:appcompat (Toolbar): the platform android.widget.Toolbar under the support name.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Derives from the platform Toolbar, unlike appcompat's Toolbar, which extends ViewGroup directly.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) { super(context); }
    public Toolbar(Context context, AttributeSet attrs) { super(context, attrs); }
    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public static class LayoutParams extends android.widget.Toolbar.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(int width, int height, int gravity) { super(width, height, gravity); }
        public LayoutParams(int gravity) { super(gravity); }
        public LayoutParams(android.view.ViewGroup.LayoutParams source) { super(source); }
    }
}
