/*
 * Inflates the parent message info layout into a ParentMessageInfoView and exposes its children
 * through final fields. inflate looks up twenty-eight IDs one after another under the new root and
 * keeps nineteen of the found views plus the root. The other nine (the barriers, the three
 * guidelines, senderGroup and the thumbnail overlay) are only checked for presence. The first
 * lookup that returns null ends the chain, and the exception names that ID. The constructor only
 * stores its twenty arguments, so a caller that bypasses inflate takes on the null checks itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.sendbird.uikit.internal.ui.messages.MultipleFilesMessageView;
import com.sendbird.uikit.internal.ui.messages.ParentMessageInfoView;
import com.sendbird.uikit.internal.ui.messages.VoiceMessageView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.AutoLinkTextView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

import core.Callback;
import app.util.ValueSource;

public final class ParentMessageInfoBinding implements Callback {
  public final ConstraintLayout rootView;

  public final View contentDivider;

  public final View contentPanel;

  public final ConstraintLayout fileGroup;

  /**
   * A ConstraintLayout Group holds no children of its own; it controls the visibility of the views
   * it references.
   */
  public final Group imageGroup;

  public final ImageView ivFileIcon;

  public final ImageView ivMoreIcon;

  public final ImageView ivProfile;

  /**
   * Declared as RoundCornerView rather than ImageView, so the lookup cast needs the layout to use
   * that class at this ID.
   */
  public final RoundCornerView ivThumbnail;

  public final ImageView ivThumbnailIcon;

  /**
   * Found under the ID multipleFilesMessage here, whereas the outgoing message binding uses
   * rvMultipleFilesMessage.
   */
  public final MultipleFilesMessageView multipleFilesMessage;

  /**
   * The field keeps the rv prefix of its layout ID, unlike MyMultipleFilesMessageBinding, which
   * names the same kind of view emojiReactionList.
   */
  public final EmojiReactionListView rvEmojiReactionList;

  public final View threadInfoDivider;

  public final Group threadInfoGroup;

  public final TextView tvFileName;

  public final TextView tvNickname;

  public final TextView tvReplyCount;

  public final TextView tvSentAt;

  public final AutoLinkTextView tvTextMessage;

  /**
   * voiceMessage is the last view in the lookup chain, so a layout missing it passes every other
   * check before throwing.
   */
  public final VoiceMessageView voiceMessage;

  /**
   * Stores each argument unchanged in the field of the same name. contentDivider receives the view
   * that inflate calls divider.
   */
  public ParentMessageInfoBinding(ConstraintLayout rootView,
      View contentDivider,
      View contentPanel,
      ConstraintLayout fileGroup,
      Group imageGroup,
      ImageView ivFileIcon,
      ImageView ivMoreIcon,
      ImageView ivProfile,
      RoundCornerView ivThumbnail,
      ImageView ivThumbnailIcon,
      MultipleFilesMessageView multipleFilesMessage,
      EmojiReactionListView rvEmojiReactionList,
      View threadInfoDivider,
      Group threadInfoGroup,
      TextView tvFileName,
      TextView tvNickname,
      TextView tvReplyCount,
      TextView tvSentAt,
      AutoLinkTextView tvTextMessage,
      VoiceMessageView voiceMessage) {
    this.rootView = rootView;
    this.contentDivider = contentDivider;
    this.contentPanel = contentPanel;
    this.fileGroup = fileGroup;
    this.imageGroup = imageGroup;
    this.ivFileIcon = ivFileIcon;
    this.ivMoreIcon = ivMoreIcon;
    this.ivProfile = ivProfile;
    this.ivThumbnail = ivThumbnail;
    this.ivThumbnailIcon = ivThumbnailIcon;
    this.multipleFilesMessage = multipleFilesMessage;
    this.rvEmojiReactionList = rvEmojiReactionList;
    this.threadInfoDivider = threadInfoDivider;
    this.threadInfoGroup = threadInfoGroup;
    this.tvFileName = tvFileName;
    this.tvNickname = tvNickname;
    this.tvReplyCount = tvReplyCount;
    this.tvSentAt = tvSentAt;
    this.tvTextMessage = tvTextMessage;
    this.voiceMessage = voiceMessage;
  }

  /**
   * Requires a non-null parent, since addView is called on it directly.
   */
  public static ParentMessageInfoBinding inflate(LayoutInflater inflater, ParentMessageInfoView parent) {
    // The root is inflated with parent only for layout params and then added by hand. Because
    // addView runs before the lookups, a failed lookup leaves the inflated root attached to
    // parent.
    View root = inflater.inflate(R.layout.sb_view_parent_message_info, parent, false);
    parent.addView(root);
    View target = root;
    // id is reassigned before every lookup and read only after the chain fails, so it names the
    // step that returned null. If contentBarrier is missing, the message names contentBarrier.
    int id = R.ViewIds.contentBarrier;
    // view is a scratch variable reused for each presence-only lookup; its result matters only as
    // non-null.
    android.view.View view = ValueSource.findViewRecursive(id, target);

    if (view != null) {
      id = R.ViewIds.contentDivider;
      target = root;
      View divider = ValueSource.findViewRecursive(id, target);

      if (divider != null) {
        // Unlike the other IDs, contentPanel's comes from br.com.fenvilix.R.id_2, so this lookup
        // depends on that class's value matching the layout.
        id = br.com.fenvilix.R.id_2.contentPanel;
        target = root;
        View contentPanel = ValueSource.findViewRecursive(id, target);

        if (contentPanel != null) {
          id = R.ViewIds.fileGroup;
          target = root;
          ConstraintLayout fileGroup = (ConstraintLayout) ValueSource.findViewRecursive(id, target);

          if (fileGroup != null) {
            // The three guideline lookups only prove that the guidelines exist; their views are
            // discarded once checked.
            id = R.ViewIds.guidelineEnd;
            target = root;
            view = ValueSource.findViewRecursive(id, target);

            if (view != null) {
              id = R.ViewIds.guidelineStart;
              target = root;
              view = ValueSource.findViewRecursive(id, target);

              if (view != null) {
                id = R.ViewIds.guidelineTop;
                target = root;
                view = ValueSource.findViewRecursive(id, target);

                if (view != null) {
                  id = R.ViewIds.imageGroup;
                  target = root;
                  // A Group cast fails with ClassCastException, not the missing-view message, if
                  // imageGroup resolves to another view type.
                  Group imageGroup = (Group) ValueSource.findViewRecursive(id, target);

                  if (imageGroup != null) {
                    id = R.ViewIds.ivFileIcon;
                    target = root;
                    ImageView ivFileIcon = (ImageView) ValueSource.findViewRecursive(id, target);

                    if (ivFileIcon != null) {
                      id = R.ViewIds.ivMoreIcon;
                      target = root;
                      ImageView ivMoreIcon = (ImageView) ValueSource.findViewRecursive(id, target);

                      if (ivMoreIcon != null) {
                        id = R.ViewIds.ivProfile;
                        target = root;
                        ImageView ivProfile = (ImageView) ValueSource.findViewRecursive(id, target);

                        if (ivProfile != null) {
                          id = R.ViewIds.ivThumbnail;
                          target = root;
                          RoundCornerView ivThumbnail = (RoundCornerView) ValueSource.findViewRecursive(id, target);

                          if (ivThumbnail != null) {
                            id = R.ViewIds.ivThumbnailIcon;
                            target = root;
                            ImageView ivThumbnailIcon = (ImageView) ValueSource.findViewRecursive(id, target);

                            if (ivThumbnailIcon != null) {
                              // ivThumbnailOverlay is required like the thumbnail views around it,
                              // but it is not stored in the binding.
                              id = R.ViewIds.ivThumbnailOverlay;
                              target = root;
                              view = ValueSource.findViewRecursive(id, target);

                              if (view != null) {
                                id = R.ViewIds.multipleFilesMessage;
                                target = root;
                                MultipleFilesMessageView multipleFilesMessage = (MultipleFilesMessageView) ValueSource.findViewRecursive(id, target);

                                if (multipleFilesMessage != null) {
                                  // From here the chain alternates kept views with presence-only
                                  // barrier and group checks. Removing one of these IDs from the
                                  // layout breaks inflate even though no field refers to it.
                                  id = R.ViewIds.reactionBarrier;
                                  target = root;
                                  view = ValueSource.findViewRecursive(id, target);

                                  if (view != null) {
                                    id = R.ViewIds.rvEmojiReactionList;
                                    target = root;
                                    EmojiReactionListView rvEmojiReactionList = (EmojiReactionListView) ValueSource.findViewRecursive(id, target);

                                    if (rvEmojiReactionList != null) {
                                      id = R.ViewIds.senderBarrier;
                                      target = root;
                                      view = ValueSource.findViewRecursive(id, target);

                                      if (view != null) {
                                        // senderGroup is found through the plain view variable, so
                                        // unlike imageGroup and threadInfoGroup it needs no Group
                                        // cast to pass.
                                        id = R.ViewIds.senderGroup;
                                        target = root;
                                        view = ValueSource.findViewRecursive(id, target);

                                        if (view != null) {
                                          id = R.ViewIds.threadInfoBarrier;
                                          target = root;
                                          view = ValueSource.findViewRecursive(id, target);

                                          if (view != null) {
                                            id = R.ViewIds.threadInfoDivider;
                                            target = root;
                                            View threadInfoDivider = ValueSource.findViewRecursive(id, target);

                                            if (threadInfoDivider != null) {
                                              id = R.ViewIds.threadInfoGroup;
                                              target = root;
                                              Group threadInfoGroup = (Group) ValueSource.findViewRecursive(id, target);

                                              if (threadInfoGroup != null) {
                                                id = R.ViewIds.tvFileName;
                                                target = root;
                                                TextView tvFileName = (TextView) ValueSource.findViewRecursive(id, target);

                                                if (tvFileName != null) {
                                                  // The four TextView lookups from tvFileName to
                                                  // tvSentAt share one pattern, and any TextView
                                                  // subclass at these IDs passes the cast.
                                                  id = R.ViewIds.tvNickname;
                                                  target = root;
                                                  TextView tvNickname = (TextView) ValueSource.findViewRecursive(id, target);

                                                  if (tvNickname != null) {
                                                    id = R.ViewIds.tvReplyCount;
                                                    target = root;
                                                    TextView tvReplyCount = (TextView) ValueSource.findViewRecursive(id, target);

                                                    if (tvReplyCount != null) {
                                                      id = R.ViewIds.tvSentAt;
                                                      target = root;
                                                      TextView tvSentAt = (TextView) ValueSource.findViewRecursive(id, target);

                                                      if (tvSentAt != null) {
                                                        id = R.ViewIds.tvTextMessage;
                                                        target = root;
                                                        // The cast needs AutoLinkTextView specifically; a
                                                        // plain TextView at tvTextMessage would throw
                                                        // ClassCastException.
                                                        AutoLinkTextView tvTextMessage = (AutoLinkTextView) ValueSource.findViewRecursive(id, target);

                                                        if (tvTextMessage != null) {
                                                          id = R.ViewIds.voiceMessage;
                                                          target = root;
                                                          VoiceMessageView voiceMessage = (VoiceMessageView) ValueSource.findViewRecursive(id, target);

                                                          if (voiceMessage != null) {
                                                            // Reached only when all twenty-eight lookups
                                                            // succeed. The root cast to ConstraintLayout is the
                                                            // last check, and a mismatch there throws
                                                            // ClassCastException.
                                                            return new ParentMessageInfoBinding((ConstraintLayout) root, divider, contentPanel, fileGroup, imageGroup, ivFileIcon, ivMoreIcon, ivProfile, ivThumbnail, ivThumbnailIcon, multipleFilesMessage, rvEmojiReactionList, threadInfoDivider, threadInfoGroup, tvFileName, tvNickname, tvReplyCount, tvSentAt, tvTextMessage, voiceMessage);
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
          }
        }
      }
    }

    // These lines run only after a null lookup. getResourceName converts the stored ID into a
    // package:type/name string for the message.
    String id2 = root.getResources().getResourceName(id);
    // Callers get a NullPointerException that carries the resource name, never a null binding.
    throw new NullPointerException("Missing required view with ID: " + id2);
  }
}
