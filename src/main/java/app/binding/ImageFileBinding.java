/*
 * Inflates the image file component layout into an ImageFileView and collects its thumbnail, icon
 * and overlay image views. inflate checks the three IDs in turn and throws a NullPointerException
 * naming the first missing one; otherwise the constructor stores the found views as they are.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.ImageFileView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;
import binding.Callback;

public final class ImageFileBinding implements Callback {
    
    public final RoundCornerView thumbnail;
    
    public final ImageView thumbnailIcon;
    
    public final ImageView thumbnailOverlay;

    public ImageFileBinding(RoundCornerView roundCornerView, ImageView imageView, ImageView imageView2) {
        this.thumbnail = roundCornerView;
        this.thumbnailIcon = imageView;
        this.thumbnailOverlay = imageView2;
    }

    /**
     * The inflated tree is added to imageFileView before the lookups, so it stays attached even
     * when a lookup fails and the method throws.
     */
    public static ImageFileBinding inflate(LayoutInflater layoutInflater, ImageFileView imageFileView) {
        View inflate = layoutInflater.inflate(R.layout.sb_view_image_file_component, imageFileView, false);
        imageFileView.addView(inflate);
        int i = R.id.ivThumbnail;
        RoundCornerView roundCornerView = (RoundCornerView) ValueSource.findViewRecursive(i, inflate);
        if (roundCornerView != null) {
            i = R.id.ivThumbnailIcon;
            ImageView imageView = (ImageView) ValueSource.findViewRecursive(i, inflate);
            if (imageView != null) {
                i = R.id.ivThumbnailOverlay;
                ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(i, inflate);
                if (imageView2 != null) {
                    // The root is not kept in the binding, but the cast still requires the
                    // layout's root to be a ConstraintLayout and throws ClassCastException
                    // otherwise.
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    return new ImageFileBinding(roundCornerView, imageView, imageView2);
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
