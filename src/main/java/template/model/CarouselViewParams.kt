/*
 * Serializable carousel view, a ViewParams subtype tagged "carouselView", holding shared view
 * fields, a required list of items and a CarouselStyle that uses its defaults when omitted.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ViewType

@Serializable
@SerialName("carouselView")
data class CarouselViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val items: List<CarouselItem>,
    val carouselStyle: CarouselStyle = CarouselStyle(),
) : ViewParams()
