/*
 * Pairs each hidden-state filter with its string value. UNHIDDEN and HIDDEN use the _only forms.
 */
package channel.query

enum class HiddenChannelFilter(val value:String) {
    ALL("all"),
    UNHIDDEN("unhidden_only"),
    HIDDEN("hidden_only"),
    HIDDEN_ALLOW_AUTO_UNHIDE("hidden_allow_auto_unhide"),
    HIDDEN_PREVENT_AUTO_UNHIDE("hidden_prevent_auto_unhide");

    companion object
}
