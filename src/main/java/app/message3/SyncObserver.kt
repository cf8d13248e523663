/*
 * Marker interface with one type parameter and no members.
 */
package app.message3

internal interface SyncObserver<T>
