/*
 * Error kinds for a collection: disposed, or invalid initialization.
 */
package collection

enum class CollectionError {
    COLLECTION_DISPOSED,
    INVALID_INITIALIZATION,
}
