/*
 * Whether data is cached nowhere, in the database, in memory, or in both.
 */
package app.callbacks

enum class CacheMode {
    NONE,
    DB_ONLY,
    MEMORY_ONLY,
    DB_AND_MEMORY
}
