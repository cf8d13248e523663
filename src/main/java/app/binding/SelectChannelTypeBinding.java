/*
 * Inflates the channel-type menu into a SelectChannelTypeView. It keeps the title plus an icon, a
 * label and a LinearLayout row for each of three options: broadcast, group and super group.
 * inflate runs ten lookups in a fixed order and builds the binding only when all succeed; the
 * first null stops the chain, and the exception names that ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;

import core.Callback;
import app.util.ValueSource;
import widget.SelectChannelTypeView;

public final class SelectChannelTypeBinding implements Callback {
  /**
   * The root of the inflated layout; inflate requires it to be a LinearLayout, which the final
   * cast checks.
   */
  public final LinearLayout rootView;

  public final ImageView ivIconBroadcast;

  public final ImageView ivIconGroup;

  public final ImageView ivIconSuperGroup;

  public final TextView tvMenuBroadcastChant;

  public final TextView tvMenuGroupChat;

  public final TextView tvMenuSuperGroupChat;

  public final TextView tvTitle;

  public final LinearLayout vgBroadcast;

  public final LinearLayout vgGroup;

  public final LinearLayout vgSuperGroup;

  /**
   * Arguments map to fields by position. The three ImageViews and the three menu TextViews are
   * easy to swap by mistake, since each trio shares a type.
   */
  public SelectChannelTypeBinding(LinearLayout rootView,
      ImageView ivIconBroadcast,
      ImageView ivIconGroup,
      ImageView ivIconSuperGroup,
      TextView tvMenuBroadcastChant,
      TextView tvMenuGroupChat,
      TextView tvMenuSuperGroupChat,
      TextView tvTitle,
      LinearLayout vgBroadcast,
      LinearLayout vgGroup,
      LinearLayout vgSuperGroup) {
    this.rootView = rootView;
    this.ivIconBroadcast = ivIconBroadcast;
    this.ivIconGroup = ivIconGroup;
    this.ivIconSuperGroup = ivIconSuperGroup;
    this.tvMenuBroadcastChant = tvMenuBroadcastChant;
    this.tvMenuGroupChat = tvMenuGroupChat;
    this.tvMenuSuperGroupChat = tvMenuSuperGroupChat;
    this.tvTitle = tvTitle;
    this.vgBroadcast = vgBroadcast;
    this.vgGroup = vgGroup;
    this.vgSuperGroup = vgSuperGroup;
  }

  public static SelectChannelTypeBinding inflate(LayoutInflater inflater, SelectChannelTypeView parent) {
    // parent supplies layout params during inflation. addView then attaches the root before any
    // lookup, so a failed lookup leaves the root inside parent.
    View root = inflater.inflate(R.layout.sb_view_select_channel_type, parent, false);
    parent.addView(root);
    View target = root;
    // id is set before each lookup so that, after a null result, the throw reports the step that
    // failed. For example, a missing tvTitle is named even when vgGroup is missing too.
    int id = R.ViewIds.ivIconBroadcast;
    // A found view of the wrong class fails this cast with ClassCastException instead of the
    // missing-view message.
    ImageView ivIconBroadcast = (ImageView) ValueSource.findViewRecursive(id, target);

    if (ivIconBroadcast != null) {
      id = R.ViewIds.ivIconGroup;
      target = root;
      ImageView ivIconGroup = (ImageView) ValueSource.findViewRecursive(id, target);

      if (ivIconGroup != null) {
        id = R.ViewIds.ivIconSuperGroup;
        target = root;
        ImageView ivIconSuperGroup = (ImageView) ValueSource.findViewRecursive(id, target);

        if (ivIconSuperGroup != null) {
          id = R.ViewIds.tvMenuBroadcastChant;
          target = root;
          TextView tvMenuBroadcastChant = (TextView) ValueSource.findViewRecursive(id, target);

          if (tvMenuBroadcastChant != null) {
            id = R.ViewIds.tvMenuGroupChat;
            target = root;
            TextView tvMenuGroupChat = (TextView) ValueSource.findViewRecursive(id, target);

            if (tvMenuGroupChat != null) {
              id = R.ViewIds.tvMenuSuperGroupChat;
              target = root;
              TextView tvMenuSuperGroupChat = (TextView) ValueSource.findViewRecursive(id, target);

              if (tvMenuSuperGroupChat != null) {
                id = R.ViewIds.tvTitle;
                target = root;
                TextView tvTitle = (TextView) ValueSource.findViewRecursive(id, target);

                if (tvTitle != null) {
                  // The three row containers come last, so their absence is reported only after
                  // all icons and labels are found.
                  id = R.ViewIds.vgBroadcast;
                  target = root;
                  LinearLayout vgBroadcast = (LinearLayout) ValueSource.findViewRecursive(id, target);

                  if (vgBroadcast != null) {
                    id = R.ViewIds.vgGroup;
                    target = root;
                    LinearLayout vgGroup = (LinearLayout) ValueSource.findViewRecursive(id, target);

                    if (vgGroup != null) {
                      id = R.ViewIds.vgSuperGroup;
                      target = root;
                      LinearLayout vgSuperGroup = (LinearLayout) ValueSource.findViewRecursive(id, target);

                      if (vgSuperGroup != null) {
                        // Reached only after all ten lookups return views; the root cast to
                        // LinearLayout is checked here last.
                        return new SelectChannelTypeBinding((LinearLayout) root, ivIconBroadcast, ivIconGroup, ivIconSuperGroup, tvMenuBroadcastChant, tvMenuGroupChat, tvMenuSuperGroupChat, tvTitle, vgBroadcast, vgGroup, vgSuperGroup);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // getResourceName turns the int ID of the failed step into its resource name for the exception
    // text.
    String id2 = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + id2);
  }
}
