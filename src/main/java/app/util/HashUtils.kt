package app.util

import java.util.Objects

/** A hash code of the values together, consistent with equals over the same values. */
fun hashCodeOf(vararg values: Any?): Int = Objects.hash(*values)

object HashUtils {
    @JvmStatic
    fun hash(vararg values: Any?): Int = hashCodeOf(*values)

    @JvmStatic
    fun hashOf(vararg values: Any?): Int = hashCodeOf(*values)
}
