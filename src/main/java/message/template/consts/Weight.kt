/*
 * Serializable font weight, read from JSON as normal or bold, with a numeric code for each.
 */
package message.template.consts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.consts.Weight")
public enum class Weight(val code: Int) {
    @SerialName("normal")
    Normal(0),

    @SerialName("bold")
    Bold(1);
}
