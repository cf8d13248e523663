/*
 * Serializable horizontal alignment, read from JSON as left, right or center, with each value
 * holding the Android Gravity flags it maps to.
 */
package message.template.consts

import android.view.Gravity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.consts.HorizontalAlign")
public enum class HorizontalAlign(val gravity: Int) {
    /**
     * Left and Right each OR an absolute flag with its layout-direction flag.
     */
    @SerialName("left")
    Left(Gravity.LEFT or Gravity.START),

    @SerialName("right")
    Right(Gravity.RIGHT or Gravity.END),

    @SerialName("center")
    Center(Gravity.CENTER_HORIZONTAL),
    ;
}
