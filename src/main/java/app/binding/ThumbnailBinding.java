/*
 * Holds three already-found views of a thumbnail (a container, its content and the image) as final
 * fields; it performs no inflation or lookups.
 */
package app.binding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ThumbnailBinding {
  public final ConstraintLayout container;

  public final ConstraintLayout content;

  public final ImageView image;

  public ThumbnailBinding(ConstraintLayout container,
      ConstraintLayout content,
      ImageView image) {
    this.container = container;
    this.content = content;
    this.image = image;
  }
}
