/*
 * Load listener for an open-channel ogtag view's image. A finished load switches the image to
 * center crop, while a failed one leaves it untouched.
 */
package app.chat.listeners

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.sendbird.uikit.internal.ui.messages.OpenChannelOgtagView
import failures.LoadError
import loading.LoadListener
import sources.LoadSource
import targets.LoadTarget

/** Scale image view as [android.widget.ImageView.ScaleType.CENTER_CROP] after image load completes */
class OgtagImageLoadListener(private val openChannelOgtagView: OpenChannelOgtagView) : LoadListener<Drawable> {
    override fun onLoaded(drawable: Drawable?, model: Any, target: LoadTarget<Drawable>, dataSource: LoadSource, isFirstResource: Boolean) {
        openChannelOgtagView.a.ogtagImage.content.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Failure is ignored, so the image keeps the scale type it had before loading.
     */
    override fun onLoadFailed(glideException: LoadError?, model: Any?, target: LoadTarget<Drawable>, isFirstResource: Boolean) {
    }


}
