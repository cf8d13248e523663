/*
 * Inflates the incoming quoted-message layout into an OtherQuotedMessageView and attaches it
 * there. It holds ten views in final fields, plus the root, which is stored under two names. The
 * static inflate method also requires a Barrier, which it checks for but does not keep. Lookups
 * run in a fixed order, and the first id not found is reported by resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;
import layoutbinding.Callback;
import views.ViewLookup;

public final class OtherQuotedMessageBinding implements Callback {
  /**
   * Holds the same object as rootLayout, since inflate passes the cast root for both parameters.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivQuoteReplyIcon;

  @NonNull
  public final ImageView ivQuoteReplyMessageIcon;

  @NonNull
  public final RoundCornerView ivQuoteReplyThumbnail;

  @NonNull
  public final ImageView ivQuoteReplyThumbnailIcon;

  @NonNull
  public final ImageView ivQuoteReplyThumbnailOverlay;

  @NonNull
  public final LinearLayout quoteReplyMessagePanel;

  /**
   * Same instance as rootView: the inflated top-level ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout quoteReplyThumbnailPanel;

  @NonNull
  public final TextView tvQuoteReplyMessage;

  @NonNull
  public final TextView tvQuoteReplyTitle;

  public OtherQuotedMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivQuoteReplyIcon, @NonNull ImageView ivQuoteReplyMessageIcon,
      @NonNull RoundCornerView ivQuoteReplyThumbnail,
      @NonNull ImageView ivQuoteReplyThumbnailIcon,
      @NonNull ImageView ivQuoteReplyThumbnailOverlay,
      @NonNull LinearLayout quoteReplyMessagePanel, @NonNull ConstraintLayout rootLayout,
      @NonNull FrameLayout quoteReplyThumbnailPanel,
      @NonNull TextView tvQuoteReplyMessage, @NonNull TextView tvQuoteReplyTitle) {
    this.rootView = rootView;
    this.ivQuoteReplyIcon = ivQuoteReplyIcon;
    this.ivQuoteReplyMessageIcon = ivQuoteReplyMessageIcon;
    this.ivQuoteReplyThumbnail = ivQuoteReplyThumbnail;
    this.ivQuoteReplyThumbnailIcon = ivQuoteReplyThumbnailIcon;
    this.ivQuoteReplyThumbnailOverlay = ivQuoteReplyThumbnailOverlay;
    this.quoteReplyMessagePanel = quoteReplyMessagePanel;
    this.rootLayout = rootLayout;
    this.quoteReplyThumbnailPanel = quoteReplyThumbnailPanel;
    this.tvQuoteReplyMessage = tvQuoteReplyMessage;
    this.tvQuoteReplyTitle = tvQuoteReplyTitle;
  }

  @NonNull
  public static OtherQuotedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull OtherQuotedMessageView parent) {
    // The parent is used only to build layout parameters here; attachment is done explicitly right
    // after.
    View root = inflater.inflate(R.layout.sb_view_other_quoted_message, parent, false);
    // Adding the view before the lookups means a failed lookup leaves the view attached to parent
    // while the exception propagates.
    parent.addView(root);
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break jumps past the return to the throw, with id left at the child that failed; only a
    // complete run builds the binding.
    missingId: {
      id = R.id.barrier;
      // The barrier must exist for inflate to succeed, but it is not stored in the binding.
      Barrier barrier = (Barrier) ViewLookup.findChildView(id, root);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyIcon;
      ImageView ivQuoteReplyIcon = (ImageView) ViewLookup.findChildView(id, root);
      if (ivQuoteReplyIcon == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyMessageIcon;
      ImageView ivQuoteReplyMessageIcon = (ImageView) ViewLookup.findChildView(id, root);
      if (ivQuoteReplyMessageIcon == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyThumbnail;
      RoundCornerView ivQuoteReplyThumbnail = (RoundCornerView) ViewLookup.findChildView(id, root);
      if (ivQuoteReplyThumbnail == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyThumbnailIcon;
      ImageView ivQuoteReplyThumbnailIcon = (ImageView) ViewLookup.findChildView(id, root);
      if (ivQuoteReplyThumbnailIcon == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyThumbnailOverlay;
      ImageView ivQuoteReplyThumbnailOverlay = (ImageView) ViewLookup.findChildView(id, root);
      if (ivQuoteReplyThumbnailOverlay == null) {
        break missingId;
      }

      id = R.id.quoteReplyMessagePanel;
      LinearLayout quoteReplyMessagePanel = (LinearLayout) ViewLookup.findChildView(id, root);
      if (quoteReplyMessagePanel == null) {
        break missingId;
      }

      // The cast happens after seven lookups, so a root of another type surfaces as
      // ClassCastException before the last three children are checked.
      ConstraintLayout rootView1 = (ConstraintLayout) root;

      id = R.id.quoteReplyThumbnailPanel;
      FrameLayout quoteReplyThumbnailPanel = (FrameLayout) ViewLookup.findChildView(id, root);
      if (quoteReplyThumbnailPanel == null) {
        break missingId;
      }

      id = R.id.tvQuoteReplyMessage;
      TextView tvQuoteReplyMessage = (TextView) ViewLookup.findChildView(id, root);
      if (tvQuoteReplyMessage == null) {
        break missingId;
      }

      id = R.id.tvQuoteReplyTitle;
      TextView tvQuoteReplyTitle = (TextView) ViewLookup.findChildView(id, root);
      if (tvQuoteReplyTitle == null) {
        break missingId;
      }

      // rootView1 appears as both the first and the eighth argument, filling rootView and
      // rootLayout with one object.
      return new OtherQuotedMessageBinding(rootView1, ivQuoteReplyIcon,
          ivQuoteReplyMessageIcon, ivQuoteReplyThumbnail, ivQuoteReplyThumbnailIcon,
          ivQuoteReplyThumbnailOverlay, quoteReplyMessagePanel, rootView1,
          quoteReplyThumbnailPanel, tvQuoteReplyMessage, tvQuoteReplyTitle);
    }
    // Example: a layout without quoteReplyThumbnailPanel leaves id at
    // R.id.quoteReplyThumbnailPanel, and the message ends with that resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
