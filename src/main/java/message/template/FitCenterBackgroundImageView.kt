/*
 * Rounded image view that wraps its content and scales its image with FIT_CENTER. It passes itself
 * and its current background to UtilityAdapter.applyRipple; the extra constructor argument is
 * unused.
 */
package message.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.listeners.UtilityAdapter

@SuppressLint("ViewConstructor")
internal open class FitCenterBackgroundImageView @JvmOverloads constructor(context: Context, extra: Any? = null) :
    RoundedImageView(context) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
        UtilityAdapter.applyRipple(this, background)
    }
}
