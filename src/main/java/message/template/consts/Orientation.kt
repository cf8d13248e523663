/*
 * Serializable layout direction, read from JSON as row or column, with a numeric code for each.
 */
package message.template.consts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.sendbird.message.template.consts.Orientation")
public enum class Orientation(val code: Int) {
    @SerialName("row")
    Row(0),

    @SerialName("column")
    Column(1);
}
