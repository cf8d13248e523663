// Stand-in for androidx.constraintlayout:constraintlayout (Group): its visibility is applied to the referenced views.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Group extends ConstraintHelper {
    public Group(Context context) { super(context); }
    public Group(Context context, AttributeSet attrs) { super(context, attrs); }
    public Group(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Before the group is attached, the change never reaches the referenced views here; the
        // real Group applies it at layout.
        if (mIds == null || !(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        for (int id : mIds) {
            View v = parent.findViewById(id);
            if (v != null) v.setVisibility(visibility);
        }
    }
}
