/*
 * Text view parameters that deserialize into the sealed ViewParams hierarchy under the "text"
 * name, adding text, alignment, both styles and an optional line limit to the shared action and
 * sizing.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ViewType

@Serializable
@SerialName("text")
data class TextViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val align: Align = Align(0),
    val text: String,
    val maxTextLines: Int? = null,
    val textStyle: TextStyle = TextStyle(),
) : ViewParams()
