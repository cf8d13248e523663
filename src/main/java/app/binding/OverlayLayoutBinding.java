/*
 * Holds five already-found views of an overlay layout so callers can reach them by field. It does
 * no inflation or lookup, so whoever builds it supplies the views, and nothing here checks for
 * null.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class OverlayLayoutBinding {
  public final View overlay;

  public final ConstraintLayout container;

  public final FrameLayout frame;

  public final View divider;

  public final ConstraintLayout footer;

  public OverlayLayoutBinding(View overlay,
      ConstraintLayout container,
      FrameLayout frame,
      View divider,
      ConstraintLayout footer) {
    this.overlay = overlay;
    this.container = container;
    this.frame = frame;
    this.divider = divider;
    this.footer = footer;
  }
}
