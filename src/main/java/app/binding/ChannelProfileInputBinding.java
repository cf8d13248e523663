/*
 * Inflates the channel profile input layout with no parent and holds its root ConstraintLayout and
 * five required children in final fields. An instance is built by inflate, which looks up each
 * child by id in a fixed order. It either hands all the children to the constructor or throws,
 * naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvavik.gorgulho.R;
import layoutbinding.Callback;
import views.ViewLookup;

public final class ChannelProfileInputBinding implements Callback {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etChannelName;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final ImageView ivCameraIcon;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivMediaSelector;

  public ChannelProfileInputBinding(@NonNull EditText etChannelName,
      @NonNull LinearLayout inputContainer, @NonNull ImageView ivCameraIcon,
      @NonNull ImageView ivClear, @NonNull ImageView ivMediaSelector,
      @NonNull ConstraintLayout rootView) {
    this.etChannelName = etChannelName;
    this.inputContainer = inputContainer;
    this.ivCameraIcon = ivCameraIcon;
    this.ivClear = ivClear;
    this.ivMediaSelector = ivMediaSelector;
    this.rootView = rootView;
  }

  @NonNull
  public static ChannelProfileInputBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the layout's own root unattached, so the
    // caller must add it to a hierarchy; layout parameters declared on that root are not applied
    // without a parent.
    View root = inflater.inflate(R.layout.sb_view_channel_profile_input, null, false);
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path while id still holds
    // the failing id; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.etChannelName;
      EditText etChannelName = (EditText) ViewLookup.findChildView(id, root);
      if (etChannelName == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      LinearLayout inputContainer = (LinearLayout) ViewLookup.findChildView(id, root);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.ivCameraIcon;
      ImageView ivCameraIcon = (ImageView) ViewLookup.findChildView(id, root);
      if (ivCameraIcon == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = (ImageView) ViewLookup.findChildView(id, root);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivMediaSelector;
      ImageView ivMediaSelector = (ImageView) ViewLookup.findChildView(id, root);
      if (ivMediaSelector == null) {
        break missingId;
      }

      // Casting root to ConstraintLayout means a layout with another top element fails with
      // ClassCastException rather than the missing-view error.
      return new ChannelProfileInputBinding(etChannelName, inputContainer, ivCameraIcon,
          ivClear, ivMediaSelector, (ConstraintLayout) root);
    }
    // Example: if etChannelName is found but inputContainer is not, id still equals
    // R.id.inputContainer and the message ends with that id's resource name in package:type/entry
    // form.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
