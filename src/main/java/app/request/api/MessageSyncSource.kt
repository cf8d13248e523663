/*
 * Lists the sync sources, each with the string MessageListRequest sends as sdk_source.
 */
package app.request.api

enum class MessageSyncSource(val value: String) {
    EXTERNAL_LEGACY("external_legacy"),
    EXTERNAL_COLLECTION("external_collection"),
    INTERNAL_BACKSYNC("internal_backsync"),
    INTERNAL_FILL_GAP("internal_fill_gap"),
    ;
}
