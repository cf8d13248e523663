package fold

/**
 * The ids already seen, so that an event that arrives twice is handled once; callers lock on
 * entries while they read or change it.
 */
class DedupCache<T>(initialCapacity: Int) {
    val entries: MutableSet<T> = HashSet(initialCapacity)
}
