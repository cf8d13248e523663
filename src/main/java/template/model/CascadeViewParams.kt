/*
 * Holds the serializable settings of a cascade view, a ViewParams subtype with carousel items and
 * view and cascade styles.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ViewType

/**
 * Serialized as a ViewParams under the name "cascadeView"; input must supply type and items, since
 * only those lack defaults.
 */
@Serializable
@SerialName("cascadeView")
data class CascadeViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val items: List<CarouselItem>,
    val cascadeStyle: CascadeStyle = CascadeStyle()
) : ViewParams()
