/*
 * Names where data is kept: in memory only, in the database only, or in both.
 */
package app.callbacks

enum class StorageType {
    MEMORY,
    DB,
    MEMORY_AND_DB,
}
