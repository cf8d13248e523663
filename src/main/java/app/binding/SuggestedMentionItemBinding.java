/*
 * Inflates one suggested-mention list row with no parent and exposes its profile image,
 * description and nickname texts along with the root layout. The caller attaches the row through
 * getRoot. Each view is looked up in order, and a missing one aborts inflate with that id's
 * resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import androidx.viewbinding.ViewBinding;
import com.cyvavik.gorgulho.R;

public final class SuggestedMentionItemBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final ImageView profile;

    public final TextView description;

    public final TextView nickname;

    /**
     * Refers to the same root ConstraintLayout as root; inflate passes it for both.
     */
    public final ConstraintLayout container;

    public SuggestedMentionItemBinding(
            ConstraintLayout root,
            ImageView profile,
            TextView description,
            TextView nickname,
            ConstraintLayout container
    ) {
        this.root = root;
        this.profile = profile;
        this.description = description;
        this.nickname = nickname;
        this.container = container;
    }

    public static SuggestedMentionItemBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the row detached and without layout params until the caller adds it
        // to a list or other parent.
        View rootView = inflater.inflate(R.layout.sb_view_suggested_mention_list_item, null, false);
        int id = R.id.ivProfile;
        ImageView profile = (ImageView) ValueSource.findViewRecursive(id, rootView);
        if (profile != null) {
            id = R.id.tvDescription;
            TextView description = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (description != null) {
                id = R.id.tvNickname;
                TextView nickname = (TextView) ValueSource.findViewRecursive(id, rootView);
                if (nickname != null) {
                    // The root is cast only after all three children are found; a
                    // non-ConstraintLayout root throws ClassCastException.
                    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                    return new SuggestedMentionItemBinding(
                            constraintLayout, profile, description, nickname, constraintLayout
                    );
                }
            }
        }
        // id holds the first lookup that returned null, for example tvNickname when only the
        // nickname is missing.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
