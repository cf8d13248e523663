/*
 * Internal enum with a single cache policy, CACHE_AND_REPLACE_BY_API.
 */
package collection

internal enum class CachePolicy {
    CACHE_AND_REPLACE_BY_API
}
