/*
 * Groups the views of a photo viewer screen as public final fields, ready for callers to read
 * after construction. Unlike the other bindings in this package it has no inflate method, so
 * whoever builds it must already have found each view.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.sendbird.uikit.internal.ui.widgets.ProgressView;

import binding.Callback;

public final class PhotoViewBinding implements Callback {

    public final ImageView imageView;


    public final ImageView overlayImage;


    public final ImageView iconImage;


    public final PhotoView photoView;


    public final ProgressView progressView;


    public final TextView nameText;


    public final TextView timeText;


    public final RelativeLayout container;


    public final FrameLayout frameContainer;

    /**
     * Arguments map to fields by order. The three ImageViews become imageView, overlayImage and
     * iconImage, the two TextViews become nameText and timeText, and the second RelativeLayout
     * becomes container.
     */
    public PhotoViewBinding(RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, ImageView imageView3,
                            PhotoView photoView, ProgressView progressView, TextView textView, TextView textView2, RelativeLayout relativeLayout2,
                            FrameLayout frameLayout) {
        this.imageView = imageView;
        this.overlayImage = imageView2;
        this.iconImage = imageView3;
        this.photoView = photoView;
        this.progressView = progressView;
        this.nameText = textView;
        this.timeText = textView2;
        this.container = relativeLayout2;
        this.frameContainer = frameLayout;
    }
}
