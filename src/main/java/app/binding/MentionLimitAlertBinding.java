/*
 * Inflates the mention-limit alert layout without a parent and binds its icon, roof-line image and
 * text view. Each lookup must succeed before the next one runs, and the first missing view ends
 * inflate with an exception naming that ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.cyvavik.gorgulho.R;
import androidx.viewbinding.ViewBinding;

public final class MentionLimitAlertBinding implements ViewBinding {
    public final ImageView ivIcon;
    public final ImageView ivRoofLine;
    public final ConstraintLayout root;
    public final TextView tvText;

    public MentionLimitAlertBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, TextView textView) {
        this.root = constraintLayout;
        this.ivIcon = imageView;
        this.ivRoofLine = imageView2;
        this.tvText = textView;
    }

    public static MentionLimitAlertBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent the view stays detached and its root layout params are not resolved,
        // so the caller must attach it.
        View rootView = layoutInflater.inflate(R.layout.sb_view_mention_limit_alert, null, false);
        int viewId = R.id.ivIcon;
        ImageView imageView = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
        if (imageView != null) {
            viewId = R.id.ivRoofLine;
            ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
            if (imageView2 != null) {
                viewId = R.id.tvText;
                TextView textView = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                if (textView != null) {
                    return new MentionLimitAlertBinding((ConstraintLayout) rootView, imageView, imageView2, textView);
                }
            }
        }
        // This line is reached only from a failed lookup, and viewId then equals that lookup's ID,
        // for example R.id.ivRoofLine when the icon was found but the roof line was not.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
