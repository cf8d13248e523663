/*
 * Reads mute state from a JSON object once, at construction. is_muted falls back to false,
 * description to null, and start_at, end_at and remaining_duration to -1.
 */
package chat.sync2

import app.json.JsonHelper
import com.google.gson.JsonObject

class MutedInfoResult(obj: JsonObject) {
    val isMuted: Boolean = JsonHelper.getBooleanOrDefault(obj, "is_muted", false)
    val description: String? = JsonHelper.getStringOrNull(obj, "description")
    val startAt: Long = JsonHelper.getLongOrDefault(obj, "start_at", -1L)
    val endAt: Long = JsonHelper.getLongOrDefault(obj, "end_at", -1L)
    val remainingDuration: Long = JsonHelper.getLongOrDefault(obj, "remaining_duration", -1L)

    /**
     * Lists every parsed field, for logging.
     */
    override fun toString(): String {
        return "MutedInfoResult(isMuted=${this.isMuted}, description=${this.description}, startAt=${this.startAt}, endAt=${this.endAt}, remainingDuration=${this.remainingDuration})"
    }
}
