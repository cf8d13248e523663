/*
 * Describes a box view that arranges optional nested child views along an orientation, with its
 * own size, style, alignment and optional action, so boxes can nest inside boxes.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.Orientation
import message.template.consts.ViewType

/**
 * The "box" serial name identifies this subclass when ViewParams values are serialized
 * polymorphically.
 */
@Serializable
@SerialName("box")
data class BoxViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val align: Align = Align(),
    // serialized under the "layout" key
    @SerialName("layout")
    val orientation: Orientation = Orientation.Row,
    val items: List<ViewParams>? = null
) : ViewParams()
