/*
 * Maps login attribute keys to the stat types each key permits, and turns a login's attribute list
 * into the union of those permitted types.
 */
package app.stats2

internal object LoggingAllowlist {
    /**
     * Example: attributes allow_sdk_noti_stats_log_publish and some unknown key give the set
     * {NOTIFICATION_STATS}, because unknown keys add nothing and an empty list gives an empty set.
     */
    val loggingAllowlist = mapOf(
        "allow_sdk_request_log_publish" to
                listOf(
                    StatType.API_RESULT,
                    StatType.WS_CONNECT,
                    StatType.WS_DISCONNECT
                ),
        "allow_sdk_feature_local_cache_log_publish" to
                listOf(
                    StatType.FEATURE_LOCAL_CACHE,
                    StatType.FEATURE_LOCAL_CACHE_EVENT
                ),
        "allow_sdk_noti_stats_log_publish" to
                listOf(
                    StatType.NOTIFICATION_STATS
                )
    )

    /** The stat types that a login with these attribute keys permits. */
    fun allowedTypes(attributes: List<String>): Set<StatType> =
        loggingAllowlist.filterKeys { it in attributes }.values.flatten().toSet()
}
