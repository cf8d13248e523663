/*
 * Serializable vertical alignment, read from JSON as top, bottom or center, with each value
 * holding its Android Gravity flag.
 */
package message.template.consts

import android.view.Gravity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.consts.VerticalAlign")
public enum class VerticalAlign(val gravity: Int) {
    @SerialName("top")
    Top(Gravity.TOP),

    @SerialName("bottom")
    Bottom(Gravity.BOTTOM),

    @SerialName("center")
    Center(Gravity.CENTER_VERTICAL);
}
