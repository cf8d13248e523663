/*
 * Load listener tied to a UserItemView. Once an image load succeeds, the binding's image is set to
 * center crop; a failed load returns without changes and leaves the image's existing scale type.
 */
package app.chat.listeners

import android.graphics.drawable.Drawable
import android.widget.ImageView
import failures.LoadError
import loading.LoadListener
import sources.LoadSource
import targets.LoadTarget

/** Scale image view as [ImageView.ScaleType.CENTER_CROP] after image load complete */
class ScaleCenterCropListener(private val userView: UserItemView) : LoadListener<Drawable> {
    override fun onLoaded(drawable: Drawable?, model: Any, target: LoadTarget<Drawable>, dataSource: LoadSource, isFirstResource: Boolean) {
        (userView.binding.image as ImageView).scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun onLoadFailed(glideException: LoadError?, model: Any?, target: LoadTarget<Drawable>, isFirstResource: Boolean) {
    }


}
