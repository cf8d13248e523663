/*
 * Template layout that stacks its children vertically, wraps its content, passes true as the base
 * layout's option and leaves flags unused.
 */
package message.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

@SuppressLint("ViewConstructor")
internal open class VerticalTemplateLayout @JvmOverloads constructor(context: Context, flags: Int = 0) :
    TemplateBaseLayout(context, null, 0, true) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }
}
