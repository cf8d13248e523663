/*
 * Serializable pair of a method name and an optional action payload, which defaults to null.
 */
package template.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.model.InternalData")
data class InternalData(val method: String, val payload: ActionPayload? = null) {
    companion object
}
