/*
 * Serializable cascade layout setting holding only a spacing value that defaults to 10.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.model.CascadeStyle")
data class CascadeStyle(
    val spacing: Int = 10,
)
