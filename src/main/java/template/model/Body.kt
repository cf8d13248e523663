/*
 * Wraps a serializable list of view parameters that forms a template body.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.model.Body")
data class Body(
    val items: List<ViewParams>
)
