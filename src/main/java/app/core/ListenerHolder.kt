/*
 * Pairs a listener of any type with a flag that marks it as internal.
 */
package app.core

internal data class ListenerHolder<T : Any?>(val listener: T, val isInternal: Boolean)
