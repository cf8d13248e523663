/*
 * Serializable carousel layout settings: spacing between items (default 10) and a maximum child
 * width (default 240).
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.model.CarouselStyle")
data class CarouselStyle(
    val spacing: Int = 10,
    val maxChildWidth: Int = 240,
)
