package message.template.consts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a template width or height is given: "fixed" is a size in dp, "flex" is 0 to fill the
 * parent or 1 to wrap the content.
 */
@Serializable
@SerialName("com.sendbird.message.template.consts.DimensionType")
public enum class DimensionType {
    @SerialName("fixed")
    Fixed,

    @SerialName("flex")
    Weight;
}
