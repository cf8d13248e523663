/*
 * Serializable four-sided integer margin; any side missing from the input defaults to zero.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.model.Margin")
data class Margin(val top: Int = 0, val bottom: Int = 0, val left: Int = 0, val right: Int = 0) {
    companion object
}
