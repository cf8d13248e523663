/*
 * Maps one value to text by kind: kind 0 describes a MediaSource, and any other kind renders a map
 * entry as a JSON member.
 */
package app.pipeline

import json.JsonValue
import jsonwriter.appendEscapedJson
import source.MediaSource

class ProjectionFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            // The input must match the kind's expected type, or the cast throws
            // ClassCastException.
            0 -> (o as MediaSource).describe()
            else -> {
                @Suppress("UNCHECKED_CAST")
                val entry = o as Map.Entry<String, JsonValue>
                // Writes the escaped key, a colon and the value's own string form, with no
                // surrounding braces.
                buildString {
                    entry.key.appendEscapedJson(this)
                    append(':')
                    append(entry.value)
                }
            }
        }
    }
}
