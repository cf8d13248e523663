/*
 * Describes an image view serialized under the type name "image" as a ViewParams subtype, where
 * imageUrl is required and size, action, metadata and styles fall back to defaults.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ViewType

@Serializable
@SerialName("image")
data class ImageViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val imageUrl: String,
    val metaData: MetaData? = null,
    val imageStyle: ImageStyle = ImageStyle()
) :
    ViewParams() {
    companion object
}
