/*
 * Wraps the views of the activity_draw_edit_photo layout, which holds a SignaturePad, a toolbar
 * and three dash-type buttons with their labels. inflate inflates the layout and passes its root
 * to bind. bind looks up nine required ids in a fixed order and either builds the binding or
 * throws, naming the first id it could not find. The finished instance exposes the root, the
 * dash-type row, the pad and the toolbar as fields.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.cyvavik.gorgulho.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityDrawEditPhotoBinding implements ViewBinding {
  public final LinearLayout rootLayout;

  public final LinearLayout dashTypeLayout;

  /**
   * The SignaturePad view found under R.id.signaturePadDrawEditPhoto.
   */
  public final SignaturePad signaturePad;

  public final Toolbar toolbar;

  private ActivityDrawEditPhotoBinding(final LinearLayout rootLayout,
      final ImageButton dashMediumTypeButton, final ImageButton dashThickTypeButton,
      final ImageButton dashThinTypeButton, final TextView dashMediumLabel,
      final TextView dashThickLabel, final TextView dashThinLabel, final LinearLayout dashTypeLayout,
      final SignaturePad signaturePad, final Toolbar toolbar, final LinearLayout rootView) {
    this.rootLayout = rootLayout;
    this.dashTypeLayout = dashTypeLayout;
    this.signaturePad = signaturePad;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The inflate call always passes attachToRoot false, so the root is added to the parent at most
   * once, by the explicit addView that follows it.
   */
  public static ActivityDrawEditPhotoBinding inflate(
      final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_draw_edit_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDrawEditPhotoBinding inflate(
      final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDrawEditPhotoBinding bind(final View rootView) {
    // When a view is missing, id holds the id that was looked up last.
    int id;
    // The three dash buttons are checked before their three labels, then the row, the pad and the
    // toolbar; with both the thick button and the thin label missing, the exception names
    // dashDrawThickType because it is looked up first.
    missingId: {
      id = R.id.dashDrawMediumType;
      ImageButton dashMediumTypeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashMediumTypeButton == null) {
        break missingId;
      }
      id = R.id.dashDrawThickType;
      ImageButton dashThickTypeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashThickTypeButton == null) {
        break missingId;
      }
      id = R.id.dashDrawThinType;
      ImageButton dashThinTypeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashThinTypeButton == null) {
        break missingId;
      }
      id = R.id.dashMediumLabel;
      TextView dashMediumLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashMediumLabel == null) {
        break missingId;
      }
      id = R.id.dashThickLabel;
      TextView dashThickLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashThickLabel == null) {
        break missingId;
      }
      id = R.id.dashThinLabel;
      TextView dashThinLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashThinLabel == null) {
        break missingId;
      }
      id = R.id.dashType;
      LinearLayout dashTypeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashTypeLayout == null) {
        break missingId;
      }
      id = R.id.signaturePadDrawEditPhoto;
      SignaturePad signaturePad = (SignaturePad) ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The root cast runs only after all nine lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException rather than as the missing-view exception.
      LinearLayout rootView_ = (LinearLayout) rootView;
      return new ActivityDrawEditPhotoBinding((LinearLayout) rootView, dashMediumTypeButton,
          dashThickTypeButton, dashThinTypeButton, dashMediumLabel, dashThickLabel, dashThinLabel,
          dashTypeLayout, signaturePad, toolbar, rootView_);
    }
    // id still holds the id of the lookup that failed, and it is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
