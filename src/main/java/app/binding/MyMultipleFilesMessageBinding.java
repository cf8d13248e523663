/*
 * Inflates the outgoing multiple-files message layout into a MyMultipleFilesMessageView and keeps
 * its required children with the root. inflate checks twelve IDs in a fixed order, stores ten of
 * the found views plus the root, and throws with the name of the first ID that is not found.
 * brBottom and contentBarrier are only checked for presence and are not stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.MultipleFilesMessageView;
import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.MyMultipleFilesMessageView;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;

import core.Callback;
import app.util.ValueSource;

public final class MyMultipleFilesMessageBinding implements Callback {
  public final View contentLeftView;

  public final ConstraintLayout contentPanel;

  public final View emojiReactionListBackground;

  public final MyMessageStatusView status;

  public final NewLineView newLineView;

  public final MyQuotedMessageView quoteReplyPanel;

  public final ConstraintLayout rootView;

  public final EmojiReactionListView emojiReactionList;

  public final MultipleFilesMessageView multipleFilesMessage;

  public final ThreadInfoView threadInfo;

  public final TextView sentAt;

  /**
   * rootView is the seventh parameter, not the first, so calls must follow this exact order.
   * Several fields differ from their layout IDs, such as status from ivStatus and sentAt from
   * tvSentAt.
   */
  public MyMultipleFilesMessageBinding(View contentLeftView,
      ConstraintLayout contentPanel,
      View emojiReactionListBackground,
      MyMessageStatusView status,
      NewLineView newLineView,
      MyQuotedMessageView quoteReplyPanel,
      ConstraintLayout rootView,
      EmojiReactionListView emojiReactionList,
      MultipleFilesMessageView multipleFilesMessage,
      ThreadInfoView threadInfo,
      TextView sentAt) {
    this.contentLeftView = contentLeftView;
    this.contentPanel = contentPanel;
    this.emojiReactionListBackground = emojiReactionListBackground;
    this.status = status;
    this.newLineView = newLineView;
    this.quoteReplyPanel = quoteReplyPanel;
    this.rootView = rootView;
    this.emojiReactionList = emojiReactionList;
    this.multipleFilesMessage = multipleFilesMessage;
    this.threadInfo = threadInfo;
    this.sentAt = sentAt;
  }

  public static MyMultipleFilesMessageBinding inflate(LayoutInflater inflater, MyMultipleFilesMessageView parent) {
    // parent supplies layout params without being attached to. addView then attaches the root
    // before any lookup, so a root whose later lookup throws stays inside parent.
    View root = inflater.inflate(R.layout.sb_view_my_multiple_files_message_component, parent, false);
    parent.addView(root);
    View target = root;
    // Each step sets id before its lookup. When a lookup returns null, control falls through to
    // the throw, which reports that step's ID; for example, a missing newLineView yields its
    // resource name.
    int id = R.ViewIds.brBottom;
    // A layout without brBottom fails here even though the found view is never kept.
    View brBottom = ValueSource.findViewRecursive(id, target);

    if (brBottom != null) {
      id = R.ViewIds.contentBarrier;
      target = root;
      View contentBarrier = ValueSource.findViewRecursive(id, target);

      if (contentBarrier != null) {
        id = R.ViewIds.contentLeftView;
        target = root;
        View contentLeftView = ValueSource.findViewRecursive(id, target);

        if (contentLeftView != null) {
          // contentPanel's ID comes from br.com.fenvilix.R.id_2 rather than R.ViewIds, so this
          // lookup depends on that class's value matching the layout.
          id = br.com.fenvilix.R.id_2.contentPanel;
          target = root;
          ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, target);

          if (contentPanel != null) {
            id = R.ViewIds.emojiReactionListBackground;
            target = root;
            View emojiReactionListBackground = ValueSource.findViewRecursive(id, target);

            if (emojiReactionListBackground != null) {
              id = R.ViewIds.ivStatus;
              target = root;
              // Casts like this throw ClassCastException, not the missing-view exception, if the
              // ID resolves to a view of another type.
              MyMessageStatusView ivStatus = (MyMessageStatusView) ValueSource.findViewRecursive(id, target);

              if (ivStatus != null) {
                id = R.ViewIds.newLineView;
                target = root;
                NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(id, target);

                if (newLineView != null) {
                  id = R.ViewIds.quoteReplyPanel;
                  target = root;
                  MyQuotedMessageView quoteReplyPanel = (MyQuotedMessageView) ValueSource.findViewRecursive(id, target);

                  if (quoteReplyPanel != null) {
                    // The root is cast to ConstraintLayout here, before the remaining lookups.
                    // Despite its local name, this variable becomes rootView in the constructor
                    // call.
                    ConstraintLayout rvEmojiReactionList = (ConstraintLayout) root;
                    id = R.ViewIds.rvEmojiReactionList;
                    target = root;
                    EmojiReactionListView emojiReactionList = (EmojiReactionListView) ValueSource.findViewRecursive(id, target);

                    if (emojiReactionList != null) {
                      id = R.ViewIds.rvMultipleFilesMessage;
                      target = root;
                      MultipleFilesMessageView multipleFilesMessage = (MultipleFilesMessageView) ValueSource.findViewRecursive(id, target);

                      if (multipleFilesMessage != null) {
                        id = R.ViewIds.threadInfo;
                        target = root;
                        ThreadInfoView threadInfo = (ThreadInfoView) ValueSource.findViewRecursive(id, target);

                        if (threadInfo != null) {
                          id = R.ViewIds.tvSentAt;
                          target = root;
                          TextView tvSentAt = (TextView) ValueSource.findViewRecursive(id, target);

                          if (tvSentAt != null) {
                            // Reached only when all twelve lookups succeed.
                            return new MyMultipleFilesMessageBinding(contentLeftView, contentPanel, emojiReactionListBackground, ivStatus, newLineView, quoteReplyPanel, rvEmojiReactionList, emojiReactionList, multipleFilesMessage, threadInfo, tvSentAt);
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
      }
    }

    // getResourceName turns the numeric ID of the failed lookup into its full resource name for
    // the message.
    String id2 = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + id2);
  }
}
