/*
 * Reasons a channel sync event is raised.
 */
package app.sync

enum class SyncTrigger {
    CONSTRUCTOR,

    FETCH,

    DISPOSE
}
