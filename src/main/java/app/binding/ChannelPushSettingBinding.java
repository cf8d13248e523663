/*
 * Inflates the channel push setting layout with no parent and holds its widgets in final fields.
 * The layout's top-level ScrollView is kept as scrollView. A LinearLayout found under the id
 * rootView is kept separately as rootView. The static inflate method checks fourteen child ids in
 * order. It builds the binding only when all of them resolve, and otherwise throws with the
 * resource name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.cyvavik.gorgulho.R;
import layoutbinding.Callback;
import views.ViewLookup;

public final class ChannelPushSettingBinding implements Callback {
  /**
   * The inflated top-level view itself, as opposed to rootView, which is a descendant looked up by
   * id.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Found by the id named rootView inside the ScrollView, so this is not the inflated root; code
   * wanting the top-level view must use scrollView.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox all;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final CheckBox mentionsOnly;

  @NonNull
  public final SwitchCompat scSwitch;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvOptionAll;

  @NonNull
  public final TextView tvOptionMentionsOnly;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vgMentionsOnly;

  @NonNull
  public final LinearLayout vgOptionAll;

  @NonNull
  public final LinearLayout vgOptionContainer;

  public ChannelPushSettingBinding(@NonNull ScrollView scrollView, @NonNull CheckBox all,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull CheckBox mentionsOnly, @NonNull LinearLayout rootView,
      @NonNull SwitchCompat scSwitch, @NonNull TextView tvDescription,
      @NonNull TextView tvOptionAll, @NonNull TextView tvOptionMentionsOnly,
      @NonNull TextView tvTitle, @NonNull LinearLayout vgMentionsOnly,
      @NonNull LinearLayout vgOptionAll, @NonNull LinearLayout vgOptionContainer) {
    this.scrollView = scrollView;
    this.all = all;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.mentionsOnly = mentionsOnly;
    this.rootView = rootView;
    this.scSwitch = scSwitch;
    this.tvDescription = tvDescription;
    this.tvOptionAll = tvOptionAll;
    this.tvOptionMentionsOnly = tvOptionMentionsOnly;
    this.tvTitle = tvTitle;
    this.vgMentionsOnly = vgMentionsOnly;
    this.vgOptionAll = vgOptionAll;
    this.vgOptionContainer = vgOptionContainer;
  }

  @NonNull
  public static ChannelPushSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the result stays detached and the root's XML layout parameters are
    // dropped until the caller attaches it somewhere.
    View root = inflater.inflate(R.layout.sb_view_channel_push_setting, null, false);
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each lookup sets id before searching, so when a break leaves this block, id names exactly
    // the child that was not found, and the lookups after it are never tried.
    missingId: {
      id = R.id.all;
      CheckBox all = (CheckBox) ViewLookup.findChildView(id, root);
      if (all == null) {
        break missingId;
      }

      id = R.id.divider1;
      // The dividers are kept as plain View with no cast, so any widget type carrying these ids is
      // accepted.
      View divider1 = ViewLookup.findChildView(id, root);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewLookup.findChildView(id, root);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewLookup.findChildView(id, root);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.mentionsOnly;
      CheckBox mentionsOnly = (CheckBox) ViewLookup.findChildView(id, root);
      if (mentionsOnly == null) {
        break missingId;
      }

      id = R.id.rootView;
      // This child is named rootView in the layout, yet it is only one of the ScrollView's
      // descendants; the cast fails with ClassCastException if it is not a LinearLayout.
      LinearLayout rootView = (LinearLayout) ViewLookup.findChildView(id, root);
      if (rootView == null) {
        break missingId;
      }

      id = R.id.scSwitch;
      // SwitchCompat comes from AndroidX AppCompat, so the layout must declare that class (or a
      // subclass) under this id for the cast to succeed.
      SwitchCompat scSwitch = (SwitchCompat) ViewLookup.findChildView(id, root);
      if (scSwitch == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = (TextView) ViewLookup.findChildView(id, root);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvOptionAll;
      TextView tvOptionAll = (TextView) ViewLookup.findChildView(id, root);
      if (tvOptionAll == null) {
        break missingId;
      }

      id = R.id.tvOptionMentionsOnly;
      TextView tvOptionMentionsOnly = (TextView) ViewLookup.findChildView(id, root);
      if (tvOptionMentionsOnly == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewLookup.findChildView(id, root);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vgMentionsOnly;
      LinearLayout vgMentionsOnly = (LinearLayout) ViewLookup.findChildView(id, root);
      if (vgMentionsOnly == null) {
        break missingId;
      }

      id = R.id.vgOptionAll;
      LinearLayout vgOptionAll = (LinearLayout) ViewLookup.findChildView(id, root);
      if (vgOptionAll == null) {
        break missingId;
      }

      id = R.id.vgOptionContainer;
      LinearLayout vgOptionContainer = (LinearLayout) ViewLookup.findChildView(id, root);
      if (vgOptionContainer == null) {
        break missingId;
      }

      // The cast of root to ScrollView happens only after all fourteen lookups succeed, so a
      // missing child is reported before a wrong root type would be.
      return new ChannelPushSettingBinding((ScrollView) root, all, divider1, divider2,
          divider3, mentionsOnly, rootView, scSwitch, tvDescription, tvOptionAll,
          tvOptionMentionsOnly, tvTitle, vgMentionsOnly, vgOptionAll, vgOptionContainer);
    }
    // getResourceName throws Resources.NotFoundException if id is not a known resource, in which
    // case that exception replaces the NullPointerException below.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
