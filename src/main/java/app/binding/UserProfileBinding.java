/*
 * Inflates the user profile layout into the given host and looks up seven views by ID in a fixed
 * order: the create-channel button, a divider, an inner layout, the profile cover, and three
 * texts. Before each lookup the method records the ID it is about to seek. If any view is missing,
 * the final step turns that ID into a resource name and throws NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.channels.ChannelCoverView;
import com.cyvavik.gorgulho.R;

import bindings.Callback;
import profile.ProfileHost;

public final class UserProfileBinding implements Callback {

    public static UserProfileBinding inflate(LayoutInflater inflater, ProfileHost parent) {
        View root = inflater.inflate(R.layout.sb_view_user_profile, parent, false);
        // The root is added to the host before any lookup runs, so it remains attached even if
        // binding fails.
        parent.addView(root);

        int id = R.ViewIds.btCreateChannel;
        Button createChannel = (Button) ValueSource.findViewRecursive(R.ViewIds.btCreateChannel, root);
        if (createChannel != null) {
            id = R.ViewIds.ivDivider;
            ImageView divider = (ImageView) ValueSource.findViewRecursive(R.ViewIds.ivDivider, root);
            if (divider != null) {
                // This looks up a LinearLayout with ID parent inside the inflated layout. That
                // view, not the ProfileHost argument, is what ends up in the parent field.
                id = R.ViewIds.parent;
                LinearLayout parent_ = (LinearLayout) ValueSource.findViewRecursive(R.ViewIds.parent, root);
                if (parent_ != null) {
                    id = R.ViewIds.profileView;
                    ChannelCoverView profileView = (ChannelCoverView) ValueSource.findViewRecursive(R.ViewIds.profileView, root);
                    if (profileView != null) {
                        id = R.ViewIds.tvName;
                        TextView name = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvName, root);
                        if (name != null) {
                            id = R.ViewIds.tvTitleUserId;
                            TextView titleUserId = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvTitleUserId, root);
                            if (titleUserId != null) {
                                id = R.ViewIds.tvUserId;
                                TextView userId = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvUserId, root);
                                if (userId != null) {
                                    // The inflated root must be a ScrollView, since this cast runs
                                    // before the binding is returned.
                                    ScrollView rootView = (ScrollView) root;
                                    return new UserProfileBinding( createChannel, divider, parent_, profileView, name, titleUserId, userId);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if tvName is present but tvTitleUserId is missing, id holds
        // R.ViewIds.tvTitleUserId here and the message names it.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // #region Fields
    public final Button createChannelButton;

    public final ImageView divider;

    /**
     * The inner layout found by ID parent, distinct from the host view passed to inflate.
     */
    public final LinearLayout parent;

    public final ChannelCoverView profileCover;

    public final TextView nameText;

    public final TextView titleUserIdText;

    public final TextView userIdText;
    // #endregion
    // #region Constructors
    public UserProfileBinding(Button createChannelButton, ImageView divider, LinearLayout parent, ChannelCoverView profileCover, TextView nameText, TextView titleUserIdText, TextView userIdText) {
        this.createChannelButton = createChannelButton;
        this.divider = divider;
        this.parent = parent;
        this.profileCover = profileCover;
        this.nameText = nameText;
        this.titleUserIdText = titleUserIdText;
        this.userIdText = userIdText;
    }
    // #endregion
}
