/*
 * Template layout that passes true as the base layout's boolean option and wraps its content
 * inside a LinearLayout parent; flags is unused.
 */
package message.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

@SuppressLint("ViewConstructor")
internal open class TemplateLinearLayout @JvmOverloads constructor(context: Context, flags: Int = 0) :
    TemplateBaseLayout(context, null, 0, true) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
