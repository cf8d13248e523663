/*
 * Inflates the open-channel link preview layout into the given parent and binds four views found
 * by ID: the image, description, title and URL, looked up in that order. If any of them is
 * missing, the ID recorded last names it in the NullPointerException thrown at the end.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.messages.OpenChannelOgtagView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

import bindings.Callback;

public final class OpenChannelOgtagBinding implements Callback {

    public static OpenChannelOgtagBinding inflate(LayoutInflater inflater, OpenChannelOgtagView parent) {
        View root = inflater.inflate(R.layout.sb_view_open_channel_ogtag, parent, false);
        // The root is attached to the parent before the lookups, so it stays attached even when a
        // lookup later throws.
        parent.addView(root);

        int id = R.ViewIds.ivOgImage;
        RoundCornerView ogImage = (RoundCornerView) ValueSource.findViewRecursive(R.ViewIds.ivOgImage, root);
        if (ogImage != null) {
            id = R.ViewIds.tvOgDescription;
            TextView ogDescription = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvOgDescription, root);
            if (ogDescription != null) {
                id = R.ViewIds.tvOgTitle;
                TextView ogTitle = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvOgTitle, root);
                if (ogTitle != null) {
                    id = R.ViewIds.tvOgUrl;
                    TextView ogUrl = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvOgUrl, root);
                    if (ogUrl != null) {
                        // The root must be a ConstraintLayout for this cast to succeed; otherwise
                        // ClassCastException is thrown before the binding is built.
                        ConstraintLayout rootView = (ConstraintLayout) root;
                        return new OpenChannelOgtagBinding(ogImage, ogDescription,
                                ogTitle, ogUrl);
                    }
                }
            }
        }
        // Suppose ogImage is found but tvOgDescription is absent. Then id holds
        // R.ViewIds.tvOgDescription here, and the message names that view.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // #region Fields
    public final RoundCornerView ogImage;

    public final TextView ogDescription;

    public final TextView ogTitle;

    public final TextView ogUrl;
    // #endregion
    // #region Constructors
    public OpenChannelOgtagBinding(RoundCornerView ogImage, TextView ogDescription, TextView ogTitle, TextView ogUrl) {
        this.ogImage = ogImage;
        this.ogDescription = ogDescription;
        this.ogTitle = ogTitle;
        this.ogUrl = ogUrl;
    }
    // #endregion
}
