/*
 * Inflates the message input layout into a ChannelAnchorDialog, attaches it, and holds fifteen
 * views in final fields. It implements the AndroidX ViewBinding contract, so getRoot returns the
 * inflated LinearLayout. The static inflate method searches for each required id with
 * ViewBindings.findChildViewById in a fixed order. It throws on the first id not found. The ids
 * inputPanel and quoteReplyPanelContent must be present, yet neither is kept as a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.input.ChannelAnchorDialog;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.sendbird.uikit.widgets.MentionEditText;
import com.cyvavik.gorgulho.R;

public final class MessageInputBinding implements ViewBinding {
  /**
   * Set from the inflated root after it is cast to LinearLayout, and returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final FrameLayout editPanel;

  @NonNull
  public final MentionEditText etInputText;

  @NonNull
  public final ImageButton ibtnAdd;

  @NonNull
  public final ImageButton ibtnSend;

  @NonNull
  public final ImageButton ibtnVoiceRecorder;

  @NonNull
  public final ConstraintLayout quoteReplyPanel;

  @NonNull
  public final ImageView ivQuoteReplyClose;

  @NonNull
  public final ImageView ivQuoteReplyMessageIcon;

  @NonNull
  public final RoundCornerView ivQuoteReplyMessageImage;

  @NonNull
  public final ImageView ivReplyDivider;

  @NonNull
  public final TextView tvQuoteReplyMessage;

  @NonNull
  public final TextView tvQuoteReplyTitle;

  public MessageInputBinding(@NonNull Button btnCancel, @NonNull Button btnSave,
      @NonNull FrameLayout editPanel, @NonNull MentionEditText etInputText,
      @NonNull ImageButton ibtnAdd, @NonNull ImageButton ibtnSend,
      @NonNull ImageButton ibtnVoiceRecorder, @NonNull ImageView ivQuoteReplyClose,
      @NonNull ImageView ivQuoteReplyMessageIcon,
      @NonNull RoundCornerView ivQuoteReplyMessageImage, @NonNull ImageView ivReplyDivider,
      @NonNull LinearLayout rootView, @NonNull ConstraintLayout quoteReplyPanel,
      @NonNull TextView tvQuoteReplyMessage, @NonNull TextView tvQuoteReplyTitle) {
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.editPanel = editPanel;
    this.etInputText = etInputText;
    this.ibtnAdd = ibtnAdd;
    this.ibtnSend = ibtnSend;
    this.ibtnVoiceRecorder = ibtnVoiceRecorder;
    this.ivQuoteReplyClose = ivQuoteReplyClose;
    this.ivQuoteReplyMessageIcon = ivQuoteReplyMessageIcon;
    this.ivQuoteReplyMessageImage = ivQuoteReplyMessageImage;
    this.ivReplyDivider = ivReplyDivider;
    this.rootView = rootView;
    this.quoteReplyPanel = quoteReplyPanel;
    this.tvQuoteReplyMessage = tvQuoteReplyMessage;
    this.tvQuoteReplyTitle = tvQuoteReplyTitle;
  }

  /**
   * Satisfies ViewBinding, so generic code holding only a ViewBinding can reach the top-level
   * view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ChannelAnchorDialog parent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters from
    // the parent's type without attaching the view. The next line then adds it explicitly.
    View root = inflater.inflate(R.layout.sb_view_message_input, parent, false);
    // The view is added to parent before any child lookup. If a lookup below fails and throws, the
    // partially checked view stays attached to the dialog.
    parent.addView(root);
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break from any check exits this labeled block to the throw below with id set to the child
    // that was missing; the return is reached only when every check passes.
    missingId: {
      id = R.id.btnCancel;
      // ViewBindings.findChildViewById searches root's descendants for the id and returns null
      // when none matches, which is what each null check relies on.
      Button btnCancel = (Button) ViewBindings.findChildViewById(root, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = (Button) ViewBindings.findChildViewById(root, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.editPanel;
      FrameLayout editPanel = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.etInputText;
      MentionEditText etInputText = (MentionEditText) ViewBindings.findChildViewById(root, id);
      if (etInputText == null) {
        break missingId;
      }

      id = R.id.ibtnAdd;
      ImageButton ibtnAdd = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (ibtnAdd == null) {
        break missingId;
      }

      id = R.id.ibtnSend;
      ImageButton ibtnSend = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (ibtnSend == null) {
        break missingId;
      }

      id = R.id.ibtnVoiceRecorder;
      ImageButton ibtnVoiceRecorder = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (ibtnVoiceRecorder == null) {
        break missingId;
      }

      id = R.id.inputPanel;
      // inputPanel is fetched only so its absence triggers the missing-view error; it is not
      // passed to the constructor.
      ConstraintLayout inputPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (inputPanel == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyClose;
      ImageView ivQuoteReplyClose = (ImageView) ViewBindings.findChildViewById(root, id);
      if (ivQuoteReplyClose == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyMessageIcon;
      ImageView ivQuoteReplyMessageIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (ivQuoteReplyMessageIcon == null) {
        break missingId;
      }

      id = R.id.ivQuoteReplyMessageImage;
      RoundCornerView ivQuoteReplyMessageImage = (RoundCornerView) ViewBindings.findChildViewById(root, id);
      if (ivQuoteReplyMessageImage == null) {
        break missingId;
      }

      id = R.id.ivReplyDivider;
      ImageView ivReplyDivider = (ImageView) ViewBindings.findChildViewById(root, id);
      if (ivReplyDivider == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a non-LinearLayout root raises ClassCastException
      // only after the eleven earlier ids have resolved.
      LinearLayout rootView1 = (LinearLayout) root;

      id = R.id.quoteReplyPanel;
      ConstraintLayout quoteReplyPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (quoteReplyPanel == null) {
        break missingId;
      }

      id = R.id.quoteReplyPanelContent;
      // Like inputPanel, this child is required to exist but is not kept in the binding.
      LinearLayout quoteReplyPanelContent = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (quoteReplyPanelContent == null) {
        break missingId;
      }

      id = R.id.tvQuoteReplyMessage;
      TextView tvQuoteReplyMessage = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvQuoteReplyMessage == null) {
        break missingId;
      }

      id = R.id.tvQuoteReplyTitle;
      TextView tvQuoteReplyTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvQuoteReplyTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, in which rootView comes after
      // ivReplyDivider rather than first, so reordering either side would silently swap views of
      // matching types.
      return new MessageInputBinding(btnCancel, btnSave, editPanel, etInputText, ibtnAdd,
          ibtnSend, ibtnVoiceRecorder, ivQuoteReplyClose, ivQuoteReplyMessageIcon,
          ivQuoteReplyMessageImage, ivReplyDivider, rootView1, quoteReplyPanel,
          tvQuoteReplyMessage, tvQuoteReplyTitle);
    }
    // Example: a layout lacking ibtnVoiceRecorder leaves id at R.id.ibtnVoiceRecorder, and the
    // message ends with that id's full resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
