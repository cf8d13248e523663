package app.callbacks

/**
 * A cache of values of type T (read from JSON of type J) by URL.
 */
interface UserRepository<T, J> {
    /**
     * LogHelper.getUserByUrl passes true when dbScope has bit value 2 set.
     */
    fun getUser(url: String, fetch: Boolean): T?
}
