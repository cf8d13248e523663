/*
 * Inflates the message preview layout with no parent and holds its ConstraintLayout root and six
 * content views in final fields. The static inflate method also requires two Barriers and two
 * Guidelines, which it checks for but does not store. Every lookup runs in a fixed order, and the
 * first missing id is reported by resource name in the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.cyvavik.gorgulho.R;
import layoutbinding.Callback;
import views.ViewLookup;

public final class MessagePreviewBinding implements Callback {
  /**
   * Holds the same object as rootLayout, because inflate passes the cast root for both constructor
   * parameters.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same instance as rootView; both names refer to the inflated top-level ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSentAt;

  @NonNull
  public final TextView tvUserName;

  public MessagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDivider, @NonNull ImageView ivIcon, @NonNull ImageView ivProfile,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvMessage, @NonNull TextView tvSentAt,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivDivider = ivDivider;
    this.ivIcon = ivIcon;
    this.ivProfile = ivProfile;
    this.rootLayout = rootLayout;
    this.tvMessage = tvMessage;
    this.tvSentAt = tvSentAt;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static MessagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is returned detached, and its XML layout parameters are not
    // applied until it is attached.
    View root = inflater.inflate(R.layout.sb_view_message_preview, null, false);
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The barriers and the two guidelines below are only checked for presence, so a layout
      // missing any of them fails even though the binding never keeps them.
      id = R.id.brBottom;
      Barrier brBottom = (Barrier) ViewLookup.findChildView(id, root);
      if (brBottom == null) {
        break missingId;
      }

      id = R.id.brMiddle;
      Barrier brMiddle = (Barrier) ViewLookup.findChildView(id, root);
      if (brMiddle == null) {
        break missingId;
      }

      id = R.id.ivDivider;
      ImageView ivDivider = (ImageView) ViewLookup.findChildView(id, root);
      if (ivDivider == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) ViewLookup.findChildView(id, root);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = (ImageView) ViewLookup.findChildView(id, root);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.leftGL;
      Guideline leftGL = (Guideline) ViewLookup.findChildView(id, root);
      if (leftGL == null) {
        break missingId;
      }

      id = R.id.rightGL;
      Guideline rightGL = (Guideline) ViewLookup.findChildView(id, root);
      if (rightGL == null) {
        break missingId;
      }

      // Casting root here means a wrong root type throws ClassCastException once the seven earlier
      // lookups have passed, before the last three are tried.
      ConstraintLayout rootLayout = (ConstraintLayout) root;

      id = R.id.tvMessage;
      TextView tvMessage = (TextView) ViewLookup.findChildView(id, root);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSentAt;
      TextView tvSentAt = (TextView) ViewLookup.findChildView(id, root);
      if (tvSentAt == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = (TextView) ViewLookup.findChildView(id, root);
      if (tvUserName == null) {
        break missingId;
      }

      // rootLayout fills both the first and the fifth parameter, so rootView and rootLayout end up
      // as the same object.
      return new MessagePreviewBinding(rootLayout, ivDivider, ivIcon, ivProfile,
          rootLayout, tvMessage, tvSentAt, tvUserName);
    }
    // Example: if only tvSentAt is absent, id equals R.id.tvSentAt and the exception message ends
    // with its resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
