/*
 * Wraps the views of the activity_edit_photo_view layout, exposing its root LinearLayout, the
 * photo ImageView and the toolbar. inflate inflates the layout and calls bind, which requires both
 * views and throws, naming the first one not found.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

import com.cyvavik.gorgulho.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityEditPhotoViewBinding implements ViewBinding {
  public final LinearLayout rootLayout;

  public final ImageView photoView;

  public final Toolbar toolbar;

  private ActivityEditPhotoViewBinding(final LinearLayout rootLayout, final ImageView photoView,
      final Toolbar toolbar, final LinearLayout rootView) {
    this.rootLayout = rootLayout;
    this.photoView = photoView;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates detached so the parent only supplies layout parameters, then adds the root to the
   * parent afterwards when requested.
   */
  public static ActivityEditPhotoViewBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEditPhotoViewBinding inflate(final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEditPhotoViewBinding bind(final View rootView) {
    // When a view is missing, id holds the id that was looked up last.
    int id;
    // The photo view is checked before the toolbar, so if both are missing the message names
    // photoViewForEdit.
    missingId: {
      id = R.id.photoViewForEdit;
      ImageView photoView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Casting the root throws ClassCastException if the layout's top element is not a
      // LinearLayout.
      LinearLayout rootView_ = (LinearLayout) rootView;
      return new ActivityEditPhotoViewBinding((LinearLayout) rootView, photoView, toolbar, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
