/*
 * Holds last_updated_at from the JSON, or 0 when the object is null.
 */
package app.update

import app.json.getLongOrDefault
import com.google.gson.JsonObject

internal class UpdateInfo(json: JsonObject?) {

    val lastUpdatedAt = json?.getLongOrDefault("last_updated_at", 0L) ?: 0L
}
