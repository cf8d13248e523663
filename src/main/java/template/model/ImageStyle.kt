/*
 * Optional image display settings: both fields default to null, and the Int tint color is read and
 * written through ColorSerializer.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import message.template.consts.ContentMode

@Serializable
@SerialName("com.sendbird.message.template.model.ImageStyle")
data class ImageStyle(
    val contentMode: ContentMode? = null,
    @Serializable(with = ColorSerializer::class)
    val tintColor: Int? = null
)
