/*
 * Holds a sound name and volume, and the Gson field names match the keys toJson writes. The
 * no-argument constructor gives the name default at volume 1.0.
 */
package app.message2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.util.hashCodeOf

class CriticalAlertOptions internal constructor(
    @SerializedName("name")
    private val name: String,
    @SerializedName("volume")
    private val volume: Double
) {
    internal constructor(): this("default", 1.0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CriticalAlertOptions) return false

        // Volume is compared with compareTo rather than ==, and name must match as well, the same
        // two fields that are hashed below.
        if (other.volume.compareTo(volume) != 0) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return hashCodeOf(name, volume)
    }

    override fun toString(): String {
        return "AppleCriticalAlertOptions{name='$name', volume=$volume}"
    }

    fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("name", name)
            addProperty("volume", volume)
        }
    }
}
