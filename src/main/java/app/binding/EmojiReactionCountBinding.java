/*
 * Inflates the emoji reaction count layout into a ReactionContainer and exposes its emoji icon and
 * count text. The static inflate method attaches the new view first. It then looks up each child
 * by id in order, and the first one not found ends it with an exception naming that view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.reaction.ReactionContainer;
import app.util.ValueSource;
import app.viewbinding.Callback;
import com.cyvavik.gorgulho.R;

public final class EmojiReactionCountBinding implements Callback {

    public final ImageView icon;
    public final TextView count;

    public EmojiReactionCountBinding(ImageView icon, TextView count) {
        this.icon = icon;
        this.count = count;
    }

    public static EmojiReactionCountBinding inflate(LayoutInflater inflater, ReactionContainer container) {
        View rootView = inflater.inflate(R.layout.sb_view_emoji_reaction_count_component, container, false);
        container.addView(rootView);
        int id = R.ViewIds.ivEmoji;
        ImageView icon = (ImageView) ValueSource.findViewRecursive(id, rootView);
        if (icon != null) {
            id = R.ViewIds.tvCount;
            TextView count = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (count != null) {
                LinearLayout root = (LinearLayout) rootView;
                return new EmojiReactionCountBinding(icon, count);
            }
        }
        // id still holds the last id tried, so the message names the first missing view; if the
        // icon is found but the count view is not, it reports tvCount.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
