/*
 * Open Graph metadata for a link, read from a JSON object's "og:" keys and written back to the
 * same keys by toJson. Equality compares the three strings with TextUtils.equals and the image
 * with OgImage.equals, and hashCode passes the same four fields to TypedValueProvider.hashCodeOf.
 * Loading the companion builds a JsonConverter that serializes through toJson and deserializes
 * through the JSON constructor.
 */
package app.message2

import android.text.TextUtils
import app.serialization.JsonConverter
import app.json.JsonHelper
import app.provider.TypedValueProvider
import com.google.gson.JsonObject

class OgMetaData(obj: JsonObject) {

    val title: String? = JsonHelper.getStringOrNull(obj, "og:title")
    val url: String? = JsonHelper.getStringOrNull(obj, "og:url")
    val description: String? = JsonHelper.getStringOrNull(obj, "og:description")
    /**
     * A missing key, or an "og:image" value that is not a JSON object, yields null rather than an
     * error.
     */
    val ogImage: OgImage? = (obj["og:image"] as? JsonObject)?.let {
        OgImage(it)
    }

    fun toJson(): JsonObject {
        val obj = JsonObject()
        JsonHelper.addAnyProperty(obj, "og:title", title)
        JsonHelper.addAnyProperty(obj, "og:url", url)
        JsonHelper.addAnyProperty(obj, "og:description", description)
        // The image is written through its own toJson; a null image is passed as null.
        JsonHelper.addAnyProperty(obj, "og:image", ogImage?.toJson())
        return obj
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other !is OgMetaData) {
            return false
        } else {
            val otherImage = other.ogImage
            val otherTitle = other.title
            // A null image on this side matches only a null image on the other side; otherwise
            // OgImage.equals decides.
            return TextUtils.equals(this.title, otherTitle) && TextUtils.equals(this.url, other.url) && TextUtils.equals(
                this.description,
                other.description
            ) && (this.ogImage?.equals(otherImage) ?: (otherImage == null))
        }
    }

    override fun hashCode(): Int {
        return TypedValueProvider.hashCodeOf(this.title, this.url, this.description, this.ogImage)
    }

    override fun toString(): String {
        return "OGMetaData{title='" + this.title + "', url='" + this.url + "', description='" + this.description + "', ogImage=" + this.ogImage + '}'
    }

    companion object {
        /**
         * The converter is created in the companion's init block and not stored in any field here.
         */
        init {
            object : JsonConverter(0) {
                override fun serialize(instance: Any): JsonObject {
                    return (instance as OgMetaData).toJson()
                }

                override fun deserialize(obj: JsonObject): Any {
                    return OgMetaData(obj)
                }
            }
        }
    }
}
