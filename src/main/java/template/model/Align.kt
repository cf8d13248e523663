/*
 * Holds a serializable horizontal and vertical alignment pair, defaulting to Left and Top when
 * either is omitted.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.HorizontalAlign
import message.template.consts.VerticalAlign

@Serializable
@SerialName("com.sendbird.message.template.model.Align")
data class Align(
    val horizontal: HorizontalAlign = HorizontalAlign.Left,
    val vertical: VerticalAlign = VerticalAlign.Top
)
