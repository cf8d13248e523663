/*
 * Holds one restriction's description, end time, remaining duration and type. populateJson writes
 * them onto a JSON object under the keys the Member and RestrictedUser constructors read first.
 */
package member

import com.google.gson.JsonObject

data class RestrictionInfo(
    val description: String,
    val endAt: Long,
    val remainingDuration: Long,
    val restrictionType: RestrictionType
) {
    internal fun populateJson(target: JsonObject) {
        target.addProperty("description", description)
        target.addProperty("end_at", endAt)
        target.addProperty("restriction_type", restrictionType.value)
        target.addProperty("remaining_duration", remainingDuration)
    }
}
