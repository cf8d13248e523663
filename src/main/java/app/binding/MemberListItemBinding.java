/*
 * Inflates the member list item layout without a parent and wraps its action button, two profile
 * images and two text views. The lookups run in a fixed order and stop at the first missing view,
 * which the thrown exception names. If all are found, the root is cast to ConstraintLayout and the
 * binding is built, and getRoot returns that same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.cyvavik.gorgulho.R;
import androidx.viewbinding.ViewBinding;

public final class MemberListItemBinding implements ViewBinding {
    public final ImageButton ivAction;
    public final ImageView ivProfile;
    public final ImageView ivProfileOverlay;
    public final ConstraintLayout root;
    public final ConstraintLayout rootView;
    public final TextView tvDescription;
    public final TextView tvNickname;

    /**
     * The first parameter goes to rootView and the last to root; inflate passes the same layout
     * for both, so the two fields point to one object.
     */
    public MemberListItemBinding(ConstraintLayout constraintLayout, ImageButton imageButton, ImageView imageView, ImageView imageView2, TextView textView, TextView textView2, ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.ivAction = imageButton;
        this.ivProfile = imageView;
        this.ivProfileOverlay = imageView2;
        this.tvDescription = textView;
        this.tvNickname = textView2;
        this.root = constraintLayout2;
    }

    public static MemberListItemBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent, no parent layout params are generated and the view is not attached,
        // so the caller has to add it to a container.
        View itemView = layoutInflater.inflate(R.layout.sb_view_member_list_item, null, false);
        int viewId = R.id.ivAction;
        ImageButton imageButton = (ImageButton) ValueSource.findViewRecursive(viewId, itemView);
        if (imageButton != null) {
            viewId = R.id.ivProfile;
            ImageView imageView = (ImageView) ValueSource.findViewRecursive(viewId, itemView);
            if (imageView != null) {
                viewId = R.id.ivProfileOverlay;
                ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(viewId, itemView);
                if (imageView2 != null) {
                    viewId = R.id.tvDescription;
                    TextView textView = (TextView) ValueSource.findViewRecursive(viewId, itemView);
                    if (textView != null) {
                        viewId = R.id.tvNickname;
                        TextView textView2 = (TextView) ValueSource.findViewRecursive(viewId, itemView);
                        if (textView2 != null) {
                            // This cast throws ClassCastException if the layout's root element is
                            // not a ConstraintLayout, and it runs only after all five lookups have
                            // succeeded.
                            ConstraintLayout constraintLayout = (ConstraintLayout) itemView;
                            return new MemberListItemBinding(constraintLayout, imageButton, imageView, imageView2, textView, textView2, constraintLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(viewId)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
