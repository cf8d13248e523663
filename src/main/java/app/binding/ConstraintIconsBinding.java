/*
 * Keeps a ConstraintLayout root and three AppCompatImageViews in final fields that the constructor
 * sets once. getRoot hands back that same root, so code written against ViewBinding can attach or
 * show the layout.
 */
package app.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintIconsBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatImageView firstIcon;
    public final AppCompatImageView secondIcon;
    public final AppCompatImageView thirdIcon;

    public ConstraintIconsBinding(ConstraintLayout rootView, AppCompatImageView firstIcon, AppCompatImageView secondIcon, AppCompatImageView thirdIcon) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
