package app.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Holds a root frame, an inner icon frame and two icons, stored exactly as passed with no null
 * checks.
 */
public final class IconFrameBinding implements t3.a_2 {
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
}
