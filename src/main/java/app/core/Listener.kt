/*
 * Generic callback contract: deliver takes a value, and transform returns one of the same type.
 */
package app.core

interface Listener<T> {
    public fun deliver(value: T)

    public fun transform(value: T): T
}
