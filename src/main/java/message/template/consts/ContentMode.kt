package message.template.consts

import android.widget.ImageView
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a template image fills its bounds, with the ImageView scale type that does it.
 */
@Serializable
@SerialName("com.sendbird.message.template.consts.ContentMode")
public enum class ContentMode(val scaleType: ImageView.ScaleType) {
    @SerialName("aspectFill")
    AspectFill(ImageView.ScaleType.CENTER_CROP),

    @SerialName("aspectFit")
    AspectFit(ImageView.ScaleType.FIT_CENTER),

    @SerialName("scalesToFill")
    ScalesToFill(ImageView.ScaleType.FIT_XY);
}
