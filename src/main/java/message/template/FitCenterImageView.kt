/*
 * Rounded image view that wraps its content inside a LinearLayout parent and scales its image with
 * FIT_CENTER; the extra constructor argument is unused.
 */
package message.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

@SuppressLint("ViewConstructor")
internal open class FitCenterImageView @JvmOverloads constructor(context: Context, extra: Any? = null) :
    RoundedImageView(context) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
}
