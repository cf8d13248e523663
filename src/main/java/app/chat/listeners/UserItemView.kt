/*
 * Item view built from OgtagBinding that inflates the binding and styles its title, description
 * and link text from theme attributes, with light-theme defaults when an attribute is unset.
 * ScaleCenterCropListener later adjusts its image.
 */
package app.chat.listeners

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import bindings.OgtagBinding
import com.cyvavik.gorgulho.R
import styling.TextStyles
import uikit.Styleables

class UserItemView @JvmOverloads constructor(context: Context, layout: FrameLayout? = null) : FrameLayout(context, null, R.attr.sb_widget_ogtag) {
    @JvmField
    val binding: OgtagBinding

    init {
        val typedArray = context.getTheme().obtainStyledAttributes(null, Styleables.userView, R.attr.sb_widget_ogtag, 0)
        try {
            binding = OgtagBinding.inflate(LayoutInflater.from(this.context), layout ?: this)
            val value = typedArray.getResourceId(13, R.style.SendbirdBody2OnLight01)
            val value2 = typedArray.getResourceId(12, R.style.SendbirdCaption2OnLight01)
            val value3 = typedArray.getResourceId(14, R.style.SendbirdCaption2OnLight02)
            TextStyles.applyAppearance(binding.title as TextView, context, value)
            TextStyles.applyAppearance(binding.description as TextView, context, value2)
            TextStyles.applyAppearance(binding.link as TextView, context, value3)
            typedArray.recycle()
        } catch (th: Throwable) {
            typedArray.recycle()
            throw th
        }
    }

    companion object {
    }
}
