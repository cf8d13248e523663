package message.template.consts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The kind of a template view item, read from its "type" field.
 */
@Serializable
@SerialName("com.sendbird.message.template.consts.ViewType")
public enum class ViewType {
    @SerialName("box")
    Box,

    @SerialName("text")
    Text,

    @SerialName("image")
    Image,

    @SerialName("textButton")
    TextButton,

    @SerialName("imageButton")
    ImageButton,

    @SerialName("carouselView")
    CarouselView,

    @SerialName("cascadeView")
    CascadeView;
}
