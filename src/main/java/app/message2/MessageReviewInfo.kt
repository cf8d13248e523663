/*
 * Holds a message's review state read from JSON: status comes from "status", and optional original
 * message info comes from the "original_message_info" object when it is present.
 */
package app.message2

import app.callback.Callback
import app.json.JsonHelper
import com.google.gson.JsonObject

internal class MessageReviewInfo(
    val status: ReviewStatus,
    val originalMessageInfo: OriginalMessageInfo?,
    val kind: Int
) : Callback {
    /**
     * The JSON constructor always sets kind 0, so toString prints the fields.
     */
    constructor(obj: JsonObject) : this(
        parseStatus(JsonHelper.getStringOrNull(obj, "status")),
        JsonHelper.getJsonObjectOrNull(obj, "original_message_info")?.let { OriginalMessageInfo(it) },
        0
    )

    override fun toString(): String {
        // kind 0 prints status and original info; any other kind falls back to the default object
        // string.
        return when (kind) {
            0 -> "MessageReviewInfo(status=" + this.status + ", originalMessageInfo=" + this.originalMessageInfo + ')'
            else -> super.toString()
        }
    }

    private companion object {
        /**
         * Matches case-insensitively against each ReviewStatus value, so "approved" gives
         * APPROVED; null or an unmatched string such as "rejected" gives IN_REVIEW.
         */
        fun parseStatus(s: String?): ReviewStatus {
            if (s == null)
                return ReviewStatus.IN_REVIEW

            for (status in ReviewStatus.values()) {
                if (status.value.equals(s, ignoreCase = true)) {
                    return status
                }
            }
            return ReviewStatus.IN_REVIEW
        }
    }
}
