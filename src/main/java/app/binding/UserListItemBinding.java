/*
 * Inflates the user list item layout with no parent and finds the checkbox, the cover and the
 * nickname text by ID. It returns a binding whose root and container fields both refer to the
 * inflated root. A missing view ends in a NullPointerException naming its resource ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.channels.ChannelCoverView;
import com.cyvavik.gorgulho.R;

import bindings.Callback;

public final class UserListItemBinding implements Callback {

    public static UserListItemBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from a container and is not attached.
        // The caller has to add it somewhere.
        View root = inflater.inflate(R.layout.sb_view_user_list_item, null, false);

        int id = R.ViewIds.cbUserPreview;
        CheckBox checkBox = (CheckBox) ValueSource.findViewRecursive(R.ViewIds.cbUserPreview, root);
        if (checkBox != null) {
            id = R.ViewIds.ivUserCover;
            ChannelCoverView cover = (ChannelCoverView) ValueSource.findViewRecursive(R.ViewIds.ivUserCover, root);
            if (cover != null) {
                id = R.ViewIds.tvNickname;
                TextView nickname = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvNickname, root);
                if (nickname != null) {
                    ConstraintLayout rootView = (ConstraintLayout) root;
                    // root1 and rootView are the same object, so root and container in the result
                    // are the same reference.
                    ConstraintLayout root1 = rootView;
                    return new UserListItemBinding(root1, checkBox, cover, nickname, rootView);
                }
            }
        }
        // If ivUserCover is missing, for instance, id was last set to R.ViewIds.ivUserCover, and
        // the message names that resource.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // #region Fields
    public final ConstraintLayout root;

    public final CheckBox checkBox;

    public final ChannelCoverView cover;

    public final TextView nameText;

    public final ConstraintLayout container;
    // #endregion
    // #region Constructors
    public UserListItemBinding(ConstraintLayout root, CheckBox checkBox, ChannelCoverView cover, TextView nameText, ConstraintLayout container) {
        this.root = root;
        this.checkBox = checkBox;
        this.cover = cover;
        this.nameText = nameText;
        this.container = container;
    }
    // #endregion
}
