/*
 * Transparent, full-width template container with zero corner radius whose width is capped at
 * maxWidth; renderTemplate fills it with one generated view. With the default flags of 14, 14 and
 * 8 is 8, so the base option is on.
 */
package message.template

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import message.template.consts.Theme
import template.generator.ViewGenerator
import template.handler.TemplateViewHandler
import template.model.CarouselItem

// Bit 8 of flags selects the base layout's boolean option.
internal class MaxWidthTemplateLayout @JvmOverloads constructor(
    context: Context,
    flags: Int = 14
) : TemplateBaseLayout(context, null, 0, (flags and 8) != 0) {

    init {
        setBackgroundColor(context.getColor(android.R.color.transparent))
        radius = 0f
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    var maxWidth = Int.MAX_VALUE

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var measuredWidth = measuredWidth

        // Measures a second time with an exact maxWidth spec so that children lay out at the
        // capped width. Example: a 1200 px parent with maxWidth 800 gives a first pass at 1200 and
        // a second at exactly 800. maxWidth starts at Int.MAX_VALUE, so there is no cap until it
        // is set.
        if (measuredWidth > maxWidth) {
            val measureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)

            super.onMeasure(measureSpec, heightMeasureSpec)
            measuredWidth = maxWidth
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun renderTemplate(layout: MaxWidthTemplateLayout, params: CarouselItem, theme: Theme, handler: TemplateViewHandler?) {
            // Locking on the layout keeps concurrent renderTemplate calls from interleaving. Old
            // children are removed first, so the layout ends up holding only the new view. An
            // exception from ViewGenerator.createView leaves the layout empty.
            synchronized(layout) {
                if (layout.childCount != 0) {
                    layout.removeAllViews()
                }

                layout.addView(ViewGenerator.createView(layout.context, theme, params, handler, null))
            }
        }
    }

}
