/*
 * Inflates the emoji reaction layout into an EmojiReactionView and keeps its three required child
 * views along with the root. inflate looks each child up in turn and stops at the first one
 * missing, then reports that ID in the exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.reactions.EmojiReactionView;
import com.cyvavik.gorgulho.R;

import core.Callback;
import app.util.ValueSource;

public final class EmojiReactionBinding implements Callback {
  public final ConstraintLayout rootView;

  public final View empty;

  public final ImageView ivEmoji;

  public final TextView tvCount;

  public EmojiReactionBinding(ConstraintLayout rootView,
      View empty,
      ImageView ivEmoji,
      TextView tvCount) {
    this.rootView = rootView;
    this.empty = empty;
    this.ivEmoji = ivEmoji;
    this.tvCount = tvCount;
  }

  public static EmojiReactionBinding inflate(LayoutInflater inflater, EmojiReactionView parent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from it. The
    // explicit addView then attaches the root before any lookup, so a later throw leaves the root
    // attached.
    View root = inflater.inflate(R.layout.sb_view_emoji_reaction_component, parent, false);
    parent.addView(root);
    View target = root;
    // id holds the ID of the latest lookup, so if ivEmoji comes back null the message below names
    // ivEmoji.
    int id = R.ViewIds.empty;
    View empty = ValueSource.findViewRecursive(id, target);

    if (empty != null) {
      id = R.ViewIds.ivEmoji;
      target = root;
      ImageView ivEmoji = (ImageView) ValueSource.findViewRecursive(id, target);

      if (ivEmoji != null) {
        id = R.ViewIds.tvCount;
        target = root;
        TextView tvCount = (TextView) ValueSource.findViewRecursive(id, target);

        if (tvCount != null) {
          return new EmojiReactionBinding((ConstraintLayout) root, empty, ivEmoji, tvCount);
        }
      }
    }

    String id2 = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + id2);
  }
}
