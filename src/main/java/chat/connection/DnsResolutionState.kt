/*
 * Tracks DNS outcomes: not yet tried, or a success or failure after the default or fallback DNS.
 */
package chat.connection

enum class DnsResolutionState {
    NEVER_TRIED,
    SUCCEEDED_WITH_DEFAULT_DNS,
    SUCCEEDED_WITH_FALLBACK_DNS,
    FAILED_AFTER_DEFAULT_DNS,
    FAILED_AFTER_FALLBACK_DNS,
    ;
}
