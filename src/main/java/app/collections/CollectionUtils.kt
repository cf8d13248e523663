package app.collections

/** Sizing of the hash maps that are filled from a known number of entries. */
object CollectionUtils {
    /** The initial capacity that holds [expectedSize] entries without a rehash (load factor 0.75). */
    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}
