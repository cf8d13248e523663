/*
 * Inflates the incoming multiple-files message layout into an OtherMultipleFilesMessageView and
 * attaches it there. It holds the root ConstraintLayout and ten content views in final fields. The
 * static inflate method requires three Barriers as well, which it checks for but does not store.
 * The children are checked in a fixed order, and the first id not found ends construction with an
 * exception naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.MultipleFilesMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherMultipleFilesMessageView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;
import layoutbinding.Callback;
import views.ViewLookup;

public final class OtherMultipleFilesMessageComponentBinding implements Callback {
  /**
   * The inflated top-level view, cast to ConstraintLayout in inflate after eight lookups have
   * passed.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentPanel;

  @NonNull
  public final View emojiReactionListBackground;

  @NonNull
  public final ImageView ivProfileView;

  @NonNull
  public final NewLineView newLineView;

  @NonNull
  public final OtherQuotedMessageView quoteReplyPanel;

  @NonNull
  public final EmojiReactionListView rvEmojiReactionList;

  @NonNull
  public final MultipleFilesMessageView rvMultipleFilesMessage;

  @NonNull
  public final ThreadInfoView threadInfo;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSentAt;

  public OtherMultipleFilesMessageComponentBinding(@NonNull ConstraintLayout contentPanel,
      @NonNull View emojiReactionListBackground, @NonNull ImageView ivProfileView,
      @NonNull NewLineView newLineView, @NonNull OtherQuotedMessageView quoteReplyPanel,
      @NonNull ConstraintLayout rootView, @NonNull EmojiReactionListView rvEmojiReactionList,
      @NonNull MultipleFilesMessageView rvMultipleFilesMessage, @NonNull ThreadInfoView threadInfo,
      @NonNull TextView tvNickname, @NonNull TextView tvSentAt) {
    this.contentPanel = contentPanel;
    this.emojiReactionListBackground = emojiReactionListBackground;
    this.ivProfileView = ivProfileView;
    this.newLineView = newLineView;
    this.quoteReplyPanel = quoteReplyPanel;
    this.rootView = rootView;
    this.rvEmojiReactionList = rvEmojiReactionList;
    this.rvMultipleFilesMessage = rvMultipleFilesMessage;
    this.threadInfo = threadInfo;
    this.tvNickname = tvNickname;
    this.tvSentAt = tvSentAt;
  }

  @NonNull
  public static OtherMultipleFilesMessageComponentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull OtherMultipleFilesMessageView parent) {
    // The parent supplies layout parameters while attachToRoot is false; the view is attached
    // explicitly on the next line.
    View root = inflater.inflate(R.layout.sb_view_other_multiple_files_message_component, parent, false);
    // Attaching happens before validation, so if a lookup fails the inflated view remains inside
    // parent when the exception propagates.
    parent.addView(root);
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break from any check leaves this block with id holding the id not found; falling through
    // to the return means all lookups succeeded.
    missingId: {
      id = R.id.brBottom;
      // This barrier, contentBarrier and contentTopBarrier are required to exist but are not
      // passed to the constructor.
      Barrier brBottom = (Barrier) ViewLookup.findChildView(id, root);
      if (brBottom == null) {
        break missingId;
      }

      id = R.id.contentBarrier;
      Barrier contentBarrier = (Barrier) ViewLookup.findChildView(id, root);
      if (contentBarrier == null) {
        break missingId;
      }

      // This id comes from a different R class than the other lookups. The view it finds and the
      // resource name reported on failure both depend on that class's value.
      id = br.com.fenvilix.R.id.contentPanel;
      ConstraintLayout contentPanel = (ConstraintLayout) ViewLookup.findChildView(id, root);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.contentTopBarrier;
      Barrier contentTopBarrier = (Barrier) ViewLookup.findChildView(id, root);
      if (contentTopBarrier == null) {
        break missingId;
      }

      id = R.id.emojiReactionListBackground;
      // Kept as a plain View with no cast, so any widget type under this id is accepted.
      View emojiReactionListBackground = ViewLookup.findChildView(id, root);
      if (emojiReactionListBackground == null) {
        break missingId;
      }

      id = R.id.ivProfileView;
      ImageView ivProfileView = (ImageView) ViewLookup.findChildView(id, root);
      if (ivProfileView == null) {
        break missingId;
      }

      id = R.id.newLineView;
      NewLineView newLineView = (NewLineView) ViewLookup.findChildView(id, root);
      if (newLineView == null) {
        break missingId;
      }

      id = R.id.quoteReplyPanel;
      OtherQuotedMessageView quoteReplyPanel = (OtherQuotedMessageView) ViewLookup.findChildView(id, root);
      if (quoteReplyPanel == null) {
        break missingId;
      }

      // The root cast sits after the quote panel lookup, so a root of another type surfaces as
      // ClassCastException only once the eight earlier ids have resolved.
      ConstraintLayout rootView1 = (ConstraintLayout) root;

      id = R.id.rvEmojiReactionList;
      EmojiReactionListView rvEmojiReactionList = (EmojiReactionListView) ViewLookup.findChildView(id, root);
      if (rvEmojiReactionList == null) {
        break missingId;
      }

      id = R.id.rvMultipleFilesMessage;
      MultipleFilesMessageView rvMultipleFilesMessage = (MultipleFilesMessageView) ViewLookup.findChildView(id, root);
      if (rvMultipleFilesMessage == null) {
        break missingId;
      }

      id = R.id.threadInfo;
      ThreadInfoView threadInfo = (ThreadInfoView) ViewLookup.findChildView(id, root);
      if (threadInfo == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = (TextView) ViewLookup.findChildView(id, root);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvSentAt;
      TextView tvSentAt = (TextView) ViewLookup.findChildView(id, root);
      if (tvSentAt == null) {
        break missingId;
      }

      // rootView1 is passed sixth, matching the constructor's parameter order, in which rootView
      // follows quoteReplyPanel.
      return new OtherMultipleFilesMessageComponentBinding(contentPanel,
          emojiReactionListBackground, ivProfileView, newLineView, quoteReplyPanel, rootView1,
          rvEmojiReactionList, rvMultipleFilesMessage, threadInfo, tvNickname, tvSentAt);
    }
    // Example: if threadInfo is the first absent child, id equals R.id.threadInfo and the message
    // ends with its resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
