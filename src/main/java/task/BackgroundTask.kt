/*
 * Base type for work that produces one value and may throw any Exception.
 */
package task

abstract class BackgroundTask<T> {
    @Throws(Exception::class)
    abstract fun compute(): T
}
