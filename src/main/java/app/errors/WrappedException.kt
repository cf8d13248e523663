/*
 * An unchecked exception that wraps another throwable as its cause.
 */
package app.errors

class WrappedException(e: Throwable) : RuntimeException(e)
