/*
 * Inflates the open channel list item layout without a parent and collects its views for one row.
 * inflate resolves seven required children by id in order and casts the root to ConstraintLayout.
 * The first missing child causes a NullPointerException with its resource name. The kept views,
 * the cover icon and image, frozen and participants icons, participant count and title, are stored
 * as final fields. getRoot returns the root so an adapter or any ViewBinding user can place the
 * row.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvavik.gorgulho.R;

import app.util.ValueSource;

public final class OpenChannelListItemBinding implements androidx.viewbinding.ViewBinding {

    public final ImageView coverIcon;

    public final ImageView coverImage;

    public final ImageView frozenIcon;

    public final ImageView participantsIcon;

    public final ConstraintLayout rootView;

    public final TextView participants;

    public final TextView title;

    public OpenChannelListItemBinding(
            ImageView coverIcon,
            ImageView coverImage,
            ImageView frozenIcon,
            ImageView participantsIcon,
            ConstraintLayout rootView,
            TextView participants,

            TextView title) {
        this.coverIcon = coverIcon;
        this.coverImage = coverImage;
        this.frozenIcon = frozenIcon;
        this.participantsIcon = participantsIcon;
        this.rootView = rootView;
        this.participants = participants;
        this.title = title;
    }

    public static OpenChannelListItemBinding inflate(LayoutInflater inflater) {
        LayoutInflater layoutInflater;
        layoutInflater = inflater;
        // With a null parent no layout parameters are generated for the root, so the caller must
        // supply them when adding the row. Nothing is attached here.
        View rootView = layoutInflater.inflate(R.layout.sb_view_open_channel_list_item, null, false);
        int id;
        // id is set before each lookup, so a break leaves it naming the first missing view. If
        // tvTitle were absent, all earlier lookups succeed and the message names tvTitle.
        missingId:
        {
            id = R.id.ivCoverIcon;
            ImageView coverIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (coverIcon == null) {
                break missingId;
            }
            id = R.id.ivCoverImage;
            ImageView coverImage = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (coverImage == null) {
                break missingId;
            }
            // The divider must exist for inflate to succeed, even though the binding does not
            // expose it.
            id = R.id.ivDivider;
            ImageView divider = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (divider == null) {
                break missingId;
            }
            id = R.id.ivFrozenIcon;
            ImageView frozenIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (frozenIcon == null) {
                break missingId;
            }
            id = R.id.ivParticipantsIcon;
            ImageView participantsIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (participantsIcon == null) {
                break missingId;
            }
            // A root that is not a ConstraintLayout fails here with a ClassCastException before
            // the remaining lookups run.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.tvParticipants;
            TextView participants = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (participants == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView title = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (title == null) {
                break missingId;
            }
            // The arguments follow the constructor's parameter order, with the root fifth, not the
            // order of the lookups; keep both in step when adding a view.
            return new OpenChannelListItemBinding(
                    coverIcon,
                    coverImage,
                    frozenIcon,
                    participantsIcon,
                    constraintLayout,
                    participants,

                    title
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
