/*
 * Serializable view parameters that write their width and height onto Android layout params. Fixed
 * dimensions go through dpToPx, while weighted ones pass their layoutSize() unchanged. For a
 * LinearLayout parent, the orientation then picks which dimension decides the child's weight.
 */
package template.model

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.dpToPx
import kotlinx.serialization.Serializable
import message.template.consts.DimensionType
import message.template.consts.Orientation

@Serializable
@tj.f_2
sealed class ViewParams {
  abstract val action: Action2?
  abstract val width: Dimension
  abstract val height: Dimension

  fun applyLayoutParams(context: Context, params: ViewGroup.LayoutParams, orientation: Orientation) {
    val resources = context.resources
    params.width = when (width.type) {
      DimensionType.Fixed -> dpToPx(resources, width.layoutSize())
      DimensionType.Weight -> width.layoutSize()
    }
    params.height = when (height.type) {
      DimensionType.Fixed -> dpToPx(resources, height.layoutSize())
      DimensionType.Weight -> height.layoutSize()
    }
    // Other LayoutParams get only width and height, since weight exists only on
    // LinearLayout.LayoutParams.
    if (params is LinearLayout.LayoutParams) {
      // Only a zero-valued weighted dimension along the orientation takes up the remaining space
      val weight = when (orientation) {
        Orientation.Horizontal -> when (width.type) {
          DimensionType.Fixed -> 0f
          // For example, a horizontal weighted width with value 0 gets weight 1f, while value 3
          // gets 0f.
          DimensionType.Weight -> if (width.value != 0) 0f else 1f
        }

        Orientation.Vertical -> when (height.type) {
          DimensionType.Fixed -> 0f
          DimensionType.Weight -> if (height.value != 0) 0f else 1f
        }
      }
      params.weight = weight
    }
  }
}
