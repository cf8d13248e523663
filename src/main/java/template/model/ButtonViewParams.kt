/*
 * Holds the serializable settings of a text button view, a ViewParams subtype with required label
 * text and a line limit defaulting to one.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ViewType

/**
 * The serial name "textButton" is the type tag that picks this class when decoding a ViewParams.
 */
@Serializable
@SerialName("textButton")
data class ButtonViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val text: String,
    val maxTextLines: Int = 1,
    val textStyle: TextStyle? = null,
) : ViewParams()
