// Stand-in for PhotoEditor (PhotoEditorView): a FrameLayout holding the source ImageView that is edited.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Source image only; the library also stacks brush and filter views.
 */
public class PhotoEditorView extends FrameLayout {
    private final ImageView source;

    public PhotoEditorView(Context context) { this(context, null); }
    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setAdjustViewBounds(true);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getSource() { return source; }
}
