/*
 * Holds the serializable settings of an image button view: a required image URL, optional
 * metadata, and image and view styles.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ViewType

/**
 * Serialized as a ViewParams under the name "imageButton"; input must supply type and imageUrl,
 * and every other field falls back to its default.
 */
@Serializable
@SerialName("imageButton")
data class ImageButtonViewParams(
    val type: ViewType,
    override val action: Action2? = null,
    override val width: Dimension = Dimension(0),
    override val height: Dimension = Dimension(1),
    val viewStyle: ViewStyle = ViewStyle(),
    val imageUrl: String,
    val metaData: MetaData? = null,
    val imageStyle: ImageStyle = ImageStyle()
) : ViewParams()
