/*
 * Names the clear orders a LocalCacheConfig can hold; its default is
 * MESSAGE_COLLECTION_ACCESSED_AT.
 */
package app.cache2

public enum class ClearOrder {
    CUSTOM,
    MESSAGE_COLLECTION_ACCESSED_AT
}
