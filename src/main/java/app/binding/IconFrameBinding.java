/*
 * Keeps two FrameLayouts and two AppCompatImageViews as final fields. getRoot returns rootFrame
 * rather than the inner iconFrame, so generic ViewBinding callers always get the outer frame.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

public final class IconFrameBinding implements androidx.viewbinding.ViewBinding {
    public final FrameLayout rootFrame;

    public final FrameLayout iconFrame;

    public final AppCompatImageView firstIcon;

    public final AppCompatImageView secondIcon;


    public IconFrameBinding(FrameLayout rootFrame, FrameLayout iconFrame, AppCompatImageView firstIcon, AppCompatImageView secondIcon) {
        this.rootFrame = rootFrame;
        this.iconFrame = iconFrame;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
    }

    @Override
    public FrameLayout getRoot() {
        return rootFrame;
    }
}
