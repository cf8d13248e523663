/*
 * A sync key is either a timestamp or a channel name, each with an optional row id.
 */
package app.callbacks

sealed class SyncKey {
    data class Timestamp(
        val rowId: Long?,
        val ts: Long
    ) : SyncKey()
    data class ChannelName(
        val rowId: Long?,
        val name: String
    ) : SyncKey()
}
