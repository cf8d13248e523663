package app.collection

/**
 * The life of a collection: made, initialization started, the cached part shown, fully
 * initialized, and disposed (the end state).
 */
enum class CollectionLifecycle {
    CREATED,
    INITIALIZE_STARTED,
    INITIALIZED_CACHE,
    INITIALIZED,
    DISPOSED;

    /** Whether initialization has started (and the collection is not disposed). */
    fun initializeStarted(): Boolean = this == INITIALIZE_STARTED || this == INITIALIZED_CACHE || this == INITIALIZED

    /** Whether the cached part has been shown (or initialization is done). */
    fun initializeCache(): Boolean = this == INITIALIZED_CACHE || this == INITIALIZED

    /** Whether initialization is done. */
    fun initializeDone(): Boolean = this == INITIALIZED
}
