/*
 * Groups a preview layout's root, content container, icon, thumbnail and label into one
 * ViewBinding, with the root layout serving as the binding's root.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class PreviewBinding implements ViewBinding {

    public final ConstraintLayout contentLayout;
    public final ImageView iconView;
    public final TextView label;
    public final ConstraintLayout rootLayout;
    public final ImageView thumbnailView;

    /**
     * Stores the views exactly as given, with no lookup or null check, so the caller decides which
     * view fills each role.
     */
    public PreviewBinding(ConstraintLayout rootL, ConstraintLayout contentL,
                          ImageView iconV, ImageView thumbnailV, TextView labelV) {
        this.rootLayout = rootL;
        this.contentLayout = contentL;
        this.iconView = iconV;
        this.thumbnailView = thumbnailV;
        this.label = labelV;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
