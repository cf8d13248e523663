/*
 * Settings row view that inflates its binding into itself. It then styles the background, title,
 * primary and secondary info and both dividers from theme attributes resolved with defStyle, using
 * light-theme resource defaults when an attribute is unset.
 */
package app.chat.listeners

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvavik.gorgulho.R
import layouts.ChannelSettingsBinding
import styling.TextStyles
import uikit.Styleables

class ChannelSettingsItemView @JvmOverloads constructor(context: Context, defStyle: Int = 0) : FrameLayout(context, null, defStyle) {
    val binding: ChannelSettingsBinding

    /**
     * To get layout of the ChannelSettingsItemView
     *
     * @return this [ChannelSettingsItemView]
     */
    val layout: ChannelSettingsItemView
        get() = this

    init {
        // typedArray is recycled both on the normal path and before any failure is rethrown, so
        // construction either completes with binding set or propagates the error.
        val typedArray = context.getTheme().obtainStyledAttributes(null, Styleables.channelSettings, defStyle, 0)
        try {
            binding = ChannelSettingsBinding.inflate(LayoutInflater.from(getContext()), this)
            val textView: TextView = binding.titleText
            val value: Int = typedArray.getResourceId(0, R.color.background_50)
            val value2: Int = typedArray.getResourceId(2, R.style.SendbirdSubtitle1OnLight01)
            val textAppearanceLeftResId: Int = typedArray.getResourceId(1, R.style.SendbirdBody2OnLight02)
            val textAppearanceRightResId: Int = typedArray.getResourceId(1, R.style.SendbirdBody2OnLight02)
            setBackgroundResource(value)
            TextStyles.applyAppearance(textView, context, value2)
            // The title is forced to a single line with middle ellipsis and zero letter spacing
            // after its appearance is applied, so these settings win over the style.
            textView.setLetterSpacing(0.0f)
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE)
            textView.setSingleLine()
            TextStyles.applyAppearance(binding.primaryInfo, context, textAppearanceLeftResId)
            TextStyles.applyAppearance(binding.secondaryInfo, context, textAppearanceRightResId)
            binding.topDivider.setBackgroundResource(R.drawable.sb_line_divider_light)
            binding.bottomDivider.setBackgroundResource(R.drawable.sb_line_divider_light)
            typedArray.recycle()
        } catch (th: Throwable) {
            typedArray.recycle()
            throw th
        }
    }
}
